/*
 * Lists the content items found on the computer in a two-level tree table and lets the user open
 * an item's details or send it to the connected device. doInitialize starts an asynchronous DAO
 * scan, and the scan's completion callback calls setItemsListToDisplay. That method maps each raw
 * device item to a LocalItemsVO and fills its details from the item's TOC file or copied-folder
 * metadata. It then drops older duplicate versions, builds category and leaf tree items, and wires
 * the column cell factories. Row clicks and the per-row add button go through
 * openSelectedComputerItem or redirectionForAdd, which pick the next screen from the item type,
 * the active device and its free space. Static fields carry the clicked and queued items to other
 * controllers, and the global context carries redirect and navigation state between screens.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ManageMyDeviceHelper;
import com.obsatro.hc.controller.helper.TreeItemHelper;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.dao.ItemOnComputerDAO;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.toc.Home2;
import com.obsatro.hc.ui.toc.TomTomToc;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemLocationType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.http.concurrent.FutureCallback;

/**
 * Uses members that are not declared in this class (globalContext, map, the DAOs, prefService,
 * LOGGER); it reaches them through BaseController.
 */
public class ItemsOnComputerController extends BaseController {

    @FXML
    private Button btnBack;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnSize;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnLocation;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnAdd;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnName;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnCountry;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnLanguage;
    @FXML
    private TreeTableView<LocalItemsVO> installItemsTable;

    /**
     * The category list currently being filled. setLocalItemsToInstall points it at the list
     * stored under the item's key, and setLocalItemVoList appends to it, so for each item both
     * must run in that order.
     */
    private List<LocalItemsVO> localItemsVOList;
    /**
     * Holds every mapped item, including copies that the version check leaves out of a category.
     * The hold listeners in createChildItem add and remove entries as the hold state changes.
     */
    private List<LocalItemsVO> totalLocalItemsVOList = new ArrayList<>();
    /**
     * Maps each category key to its items. It is a HashMap, so categories appear in the tree in
     * hash order, not in scan order.
     */
    private Map<String, List<LocalItemsVO>> localItemsMap = new HashMap<>();
    /**
     * Static, so it is shared by all instances. Each scanned raw item is appended to it, and
     * nothing in this class removes entries.
     */
    protected static ArrayList<TtIDeviceItem> localItemsToInstallList = new ArrayList<>();
    /**
     * Static record of the row last clicked in the table. A click that finds no selection leaves
     * it unchanged.
     */
    protected static LocalItemsVO localItemsVO;
    /**
     * Static copy of the item whose add button was pressed while a device was connected.
     */
    protected static LocalItemsVO onClickLocalItems;
    private ItemOnComputerDAO itemOnComputerDAO = ItemOnComputerDAO
            .getInstance();
    /**
     * Turned on for rows whose tree item is a direct child of the hidden root, which are the
     * category rows.
     */
    private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");

    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label labelCartVal;
    /**
     * The loading indicator is the table placeholder until the scan ends. On failure or an empty
     * result, lblLoading is replaced by the no-items label.
     */
    protected ProgressBar progressItmOnComputer;
    private Label lblLoading;

    @Override
    public void doInitialize() {
        // Shows or hides the cart badge through BaseController before the table is set up.
        this.showHideShoppingCartIndic(this.labelCartVal,
                this.groupShopingCartIndi);

        // Constrained resizing makes the columns share the table width instead of adding a
        // horizontal scroll bar.
        this.installItemsTable.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
        this.columnSize.getStyleClass().add("col-header-right");
        this.columnLocation.getStyleClass().add("col-header-left");
        this.columnLanguage.getStyleClass().add("col-header-middle");
        this.columnName.getStyleClass().add("col-header-left");
        // Marks the manage-my-device flow as open. In this class, only the back button's default
        // branch and the add button set it to false again.
        globalContext.setManageMyDeviceOpen(true);

        // Starts the scan without waiting for it. The tree itself is built later, inside the DAO
        // callback.
        this.getItemFromComputerToInstall();

    }

    /**
     * Wraps an item in a tree item and mirrors its hold state onto that tree item's children.
     * Leaves have no children, so for them only the totalLocalItemsVOList bookkeeping runs. The
     * hidden root is also built here, so holding the root pushes the state to each category, and
     * each category's listener from createRootItem passes it on to its leaves.
     */
    private TreeItem<LocalItemsVO> createChildItem(LocalItemsVO localItemsVO) {
        final TreeItem<LocalItemsVO> itemChild = new TreeItem<LocalItemsVO>(
                localItemsVO);
        // The try only guards registering the listener. The lambda runs later, on each property
        // change, outside this catch.
        try {
            localItemsVO
                    .onHoldProperty()
                    .addListener(
                            (obs, wasOnHold, isNowOnHold) -> {
                                if (isNowOnHold) {
                                    itemChild
                                            .getChildren()
                                            .forEach(
                                                    (child) -> {
                                                        child.getValue()
                                                                .setOnHold(true);
                                                    });
                                    // Holding adds the item and releasing removes it. List.remove
                                    // drops only the first equal entry, so each release undoes one
                                    // add.
                                    totalLocalItemsVOList.add(localItemsVO);
                                } else {
                                    itemChild
                                            .getChildren()
                                            .forEach(
                                                    (child) -> {
                                                        child.getValue()
                                                                .setOnHold(false);
                                                    });
                                    totalLocalItemsVOList.remove(localItemsVO);
                                }
                            });
        } catch (Exception e) {
            LOGGER.error(
                    "Error While creating select and unselect errorMessage is {} ",
                    e);
        }
        return itemChild;
    }

    /**
     * Builds a category row: a synthetic LocalItemsVO whose name fields come from the map key and
     * whose size is the total from setCategoryItems. setTotalElement records the child count, for
     * example 3 for a key with three items.
     */
    private TreeItem<LocalItemsVO> createRootItem(
            Map.Entry<String, List<LocalItemsVO>> entry,
            String categoryItemSize) {
        LocalItemsVO rootLocalItemsVO = new LocalItemsVO(entry.getKey(),
                entry.getKey(), "", categoryItemSize, "", false, true);
        rootLocalItemsVO.setTotalElement(entry.getValue().size());
        TreeItem<LocalItemsVO> itemRoot = new TreeItem<LocalItemsVO>(
                rootLocalItemsVO);
        // Unlike the leaf listener, this one only forwards the new hold state to every child and
        // leaves totalLocalItemsVOList alone; the children's own listeners update it.
        rootLocalItemsVO
                .onHoldProperty()
                .addListener(
                        (obs, wasOnHold, isNowOnHold) -> {
                            itemRoot.getChildren().forEach(
                                    child -> {
                                        child.getValue().setOnHold(isNowOnHold);
                                    });

                        });

        return itemRoot;
    }

    /**
     * Installs the row factory. It is called once, at the end of setItemsListToDisplay, after the
     * root is set.
     */
    private void openSelectedItemComp() {

        this.installItemsTable.setRowFactory(table -> {
            final TreeTableRow<LocalItemsVO> row = new TreeTableRow<LocalItemsVO>();

            // A single click records the route back to this screen, then either ignores a category
            // row or opens the leaf's detail screen.
            row.setOnMouseClicked(event -> {
                if ((event.getClickCount() == 1) && !(row == null)
                        && !row.isEmpty()) {
                    globalContext
                            .setRedirectUI("views/ItemsOnComputer.fxml");
                    // If the selection is empty, the static localItemsVO keeps the row that was
                    // clicked before.
                    if (!installItemsTable.getSelectionModel().isEmpty()) {
                        localItemsVO = installItemsTable
                                .getSelectionModel().getSelectedItem()
                                .getValue();
                    }
                    // A click on a category row is only consumed; expanding the category is left
                    // to the tree's own disclosure control.
                    if (localItemsVO.isParent()) {
                        event.consume();
                    } else {

                        /**
                         * Navigate to more info screen
                         */

                        openSelectedComputerItem();

                    }
                }
            });

            // Re-evaluated each time the row is bound to another tree item, because virtualized
            // rows are reused for different items while scrolling.
            row.treeItemProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        row.pseudoClassStateChanged(this.parentRow, table
                                .getRoot().getChildren().contains(newValue));

                    });

            return row;
        });

    }

    /**
     * Chooses the detail screen from the item's type string. For types that
     * determineAddonserveItemType accepts, it stores the back route, sets the previous page on
     * both DAOs and hands them the details VO and the item, then opens the add-on more-info view.
     * Other types open the generic item details view, with redirectUI still as the row click set
     * it.
     */
    private void openSelectedComputerItem() {
        String itemType = this.installItemsTable.getSelectionModel()
                .getSelectedItem().getValue().getItemType().getValue();
        if (globalContext.determineAddonserveItemType(itemType)) {
            globalContext.setRedirectUI("items_on_your_computer.htm");
            shoppingCartDAO
                    .setPerviousPage(HomeClientConstants.PreviousPage.INSTALL_ITEM_TO_COMPUTER);
            addOnServicesDAO
                    .setPerviousPage(HomeClientConstants.PreviousPage.INSTALL_ITEM_TO_COMPUTER);
            // In this class, the details VO is only set by setItneraryToUpdateDetails.
            addOnServicesDAO.setMapSelected(installItemsTable
                    .getSelectionModel().getSelectedItem().getValue()
                    .getUpdateDetailsVO());
            itemOnDeviceDao
                    .setLocalItemsDetails(installItemsTable
                            .getSelectionModel().getSelectedItem().getValue());
            HomeClientScreenLoader.screenNavigation(
                    "views/AddOnServicesMoreInfo.fxml", map);
        } else {
            HomeClientScreenLoader.screenNavigation(
                    "views/DeviceItemDetails.fxml", map);
        }
    }

    /**
     * The destination depends on how this screen was reached. The add-on services route returns to
     * the sounds and map overlay dashboard; any other route closes the manage-my-device flow and
     * returns to the other dashboard.
     */
    @FXML
    private void onClickBackButton(ActionEvent event) {
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals(
                        "views/AddOnServices.fxml")) {
            HomeClientScreenLoader.screenNavigation(
                    "views/CenterDashboardSoundsMapOverlay.fxml", map);
        } else {
            globalContext.setManageMyDeviceOpen(false);
            HomeClientScreenLoader.screenNavigation(
                    "views/CenterDashboardSecondFive.fxml", map);
        }
        // Cleared in both branches, so the next screen does not act on this screen's route.
        globalContext.setRedirectUI("");
    }

    /**
     * Shows a progress placeholder, then asks the DAO for the scanned items; the DAO reports the
     * outcome through the callback below.
     */
    private void getItemFromComputerToInstall() {
        this.progressItmOnComputer = new ProgressBar();
        this.lblLoading = this.setProgressBar(this.progressItmOnComputer);
        this.installItemsTable.setPlaceholder(this.lblLoading);
        this.itemOnComputerDAO.getDataToDisplay(new FutureCallback<List<TtIDeviceItem>>() {

            @Override
            public void cancelled() {
                // A cancelled scan is only logged, so the progress placeholder stays in the table.
                LOGGER.debug("Getting item from computer cancelled");
            }

            @Override
            public void completed(List<TtIDeviceItem> localItemsToInstall) {
                setItemsListToDisplay(localItemsToInstall);

            }

            @Override
            public void failed(Exception ex) {
                // On failure no rows are built, and the table shows the no-items text instead of
                // the progress bar.
                LOGGER.debug("Exception while scanning computer: {}", ex);
                lblLoading = new Label(globalContext
                        .getResources().getString("ttitemlist.no.items.label"));
                lblLoading.setId("lblLoadingNoItem");
                installItemsTable.setPlaceholder(lblLoading);

            }
        });
    }

    /**
     * Builds the whole table from one scan result. It first collects incomplete maps from the
     * local-items service, then maps and groups every scanned item. Next it turns each map entry
     * into a category under a hidden root, and finally it sets the cell factories, the root and
     * the row factory. An empty scan still runs to the end, leaving a root with no categories, so
     * only the placeholder text shows.
     */
    private void setItemsListToDisplay(List<TtIDeviceItem> localItemsToInstall) {
        List<TtIDeviceItem> deviceItemList = new ArrayList<>();
        HomeClientLocalItemsServiceImpl serviceImpl = new HomeClientLocalItemsServiceImpl();
        boolean languageColumnNeeded = false;

        // A second service instance is used only for this lookup. setDeviceItemList keeps just the
        // incomplete maps, which setLocalItemsToInstall later matches by id and name.
        for (TtIDeviceItem deviceIncompleteItem : new HomeClientLocalItemsServiceImpl()
                .deviceItemList()) {
            this.setDeviceItemList(deviceItemList, deviceIncompleteItem);
        }
        LOGGER.debug("From getLocalNavItems: {}", localItemsToInstall);
        // Empty input switches the placeholder to the no-items text. The loops below then do
        // nothing, and the table stays empty.
        if (localItemsToInstall.isEmpty()) {
            LOGGER.debug("HomeClientLocalItemsServiceImpl getLocalItems localItemsList size : null");
            this.lblLoading = new Label(globalContext.getResources()
                    .getString("ttitemlist.no.items.label"));
            this.lblLoading.setId("lblLoadingNoItem");
            this.installItemsTable.setPlaceholder(this.lblLoading);
        }
        for (TtIDeviceItem deviceItem : localItemsToInstall) {

            setLocalItemsToInstall(deviceItemList, serviceImpl, deviceItem);
        }
        // Hidden root. It gets the same hold listener as a leaf, but setShowRoot(false) keeps it
        // off screen.
        TreeItem<LocalItemsVO> categoryRoot = this
                .createChildItem(new LocalItemsVO(false));
        categoryRoot.setExpanded(false);

        // The language flag is threaded through each call and can only turn from false to true, so
        // a single item with a language in any category shows the column.
        for (Map.Entry<String, List<LocalItemsVO>> entry : this.localItemsMap
                .entrySet()) {
            languageColumnNeeded = setCategoryItems(languageColumnNeeded,
                    categoryRoot, entry);
        }

        new TreeItemHelper().setColumnName(this.columnName,
                this.installItemsTable);
        if (languageColumnNeeded) {
            new TreeItemHelper().setColumnLanguage(this.columnLanguage);
        } else {
            this.columnLanguage.setVisible(false);
        }
        // Cells are reused as rows scroll, so every branch sets the graphic; this clears any image
        // left over from the previous item.
        this.columnCountry
                .setCellFactory(col -> new TreeTableCell<LocalItemsVO, String>() {

                    @Override
                    protected void updateItem(String image, boolean empty) {
                        super.updateItem(image, empty);

                        if (empty) {
                            this.setGraphic(null);
                        } else {

                            LocalItemsVO localItemImg = this.getTreeTableRow()
                                    .getItem();

                            // Category rows and rows without an item get no image.
                            if (localItemImg == null
                                    || localItemImg.isParent()) {
                                this.setGraphic(null);
                            } else {
                                if ((localItemImg.getTomTomLogo() != null)
                                        && (localItemImg.getTomTomLogo()
                                                .getValue() != null)
                                        && (!localItemImg.getTomTomLogo()
                                                .getValue().isEmpty())) {
                                    ImageView imageView = new ImageView(
                                            globalContext
                                                    .getOrCreateImageFromCache(
                                                            localItemImg
                                                                    .getTomTomLogo()
                                                                    .getValue(),
                                                            "offline"));
                                    // The image is scaled to a 50 by 40 box, and the negative left
                                    // padding shifts it 50 pixels left inside the cell.
                                    imageView.setFitHeight(40);
                                    imageView.setFitWidth(50);
                                    StackPane pane = new StackPane();

                                    pane.getChildren().add(imageView);
                                    StackPane.setAlignment(imageView,
                                            Pos.CENTER);

                                    pane.setPadding(new Insets(0, 0, 0, -50));
                                    this.setGraphic(pane);

                                } else {
                                    this.setGraphic(null);
                                }
                            }
                        }
                    }
                });
        new TreeItemHelper().setColumnLocation(this.columnLocation);
        // Also applies to category rows, whose size string is the total from setCategoryItems. The
        // string is passed to the context util's sizeBytesToMB for display.
        this.columnSize
                .setCellValueFactory(cellData -> {
                    return new SimpleStringProperty(
                            globalContext
                                    .homeClientUtil()
                                    .sizeBytesToMB(
                                            cellData.getValue().getValue()
                                                    .getItemSize().getValue()));
                });

        // Builds a fresh label, button and boxes on every update of a leaf cell. The label gets no
        // text here, only the lblName style id.
        this.columnAdd
                .setCellFactory(col -> {
                    return new TreeTableCell<LocalItemsVO, String>() {
                        @Override
                        protected void updateItem(String str, boolean empty) {
                            super.updateItem(str, empty);
                            if (empty) {
                                setGraphic(null);
                            } else {
                                LocalItemsVO localItem = this
                                        .getTreeTableRow().getItem();

                                if (localItem == null || localItem.isParent()) {
                                    setGraphic(null);
                                } else {

                                    final Label labelname = new Label();
                                    labelname.setId("lblName");
                                    Button button = new Button();
                                    button.setMinWidth(90);
                                    button.setPrefWidth(-1);
                                    button.setText(globalContext
                                            .getResources().getString(
                                                    "shopSelect.addgoButton"));
                                    button.setCursor(Cursor.HAND);
                                    button.setId("btnPrefBrowse");

                                    VBox countryAndDetails = new VBox();
                                    countryAndDetails.setPrefHeight(-1);
                                    countryAndDetails.getChildren().addAll(
                                            labelname);

                                    HBox hbox = new HBox();

                                    hbox.setPrefWidth(-1);
                                    VBox vboxMoreInfo = new VBox();

                                    vboxMoreInfo.getChildren()
                                            .addAll(button);
                                    vboxMoreInfo
                                            .setAlignment(Pos.CENTER);
                                    hbox.getChildren().addAll(
                                            countryAndDetails,
                                            vboxMoreInfo);
                                    this.setGraphic(hbox);
                                    // setButton only changes the button's look. The action set
                                    // next still runs for a dimmed button, and onClickAddButton
                                    // does its own isInstallable check.
                                    setButton(localItem, button);

                                    /**
                                     * On click add button
                                     */
                                    onClickAddButton(button, localItem);
                                }
                            }
                        }
                    };

                });

        this.installItemsTable.setEditable(true);

        // create root:
        this.installItemsTable.setRoot(categoryRoot);
        // The root exists only to hold the categories, so it is hidden and the categories appear
        // as top-level rows.
        this.installItemsTable.setShowRoot(false);
        // Set last, because the pseudo-class check in the row factory reads the table's root.
        this.openSelectedItemComp();
    }

    /**
     * Dims the button and switches its style id when the item is not installable, or when the
     * active device is a USB device and the helper's willItemFitOnDevice returns true. With no
     * active device, only the installable test applies.
     */
    private void setButton(LocalItemsVO localItem, Button button) {
        if ((!localItem.isInstallable())
                || ((globalContext.device().getActiveDevice() != null)
                        && globalContext.device().getActiveDevice().getIsUSBDevice() && new TreeItemHelper()
                            .willItemFitOnDevice(localItem))) {

            button.setOpacity(0.6);
            button.setId("selectDisable");
        }
    }

    /**
     * Keeps a service item only when its type enum's name is KITEMMAP and its map item reports an
     * incomplete map; every other item is ignored.
     */
    private void setDeviceItemList(List<TtIDeviceItem> deviceItemList,
            TtIDeviceItem deviceIncompleteItem) {
        if (deviceIncompleteItem.getItemType().name().equals("KITEMMAP")) {
            if (deviceIncompleteItem.getNavItem().getMapItem()
                    .getIncompleteMap()) {
                deviceItemList.add(deviceIncompleteItem);

            }
        }

    }

    /**
     * Turns one map entry into a category row with its items as children, and returns the updated
     * language flag. The category size is the sum of the item size strings: for example, "1048576"
     * and "2097152" give "3145728.0" through String.valueOf(double). A size that is not a number
     * makes Double.parseDouble throw, and nothing in this method catches it.
     */
    private boolean setCategoryItems(boolean languageColumnNeeded,
            TreeItem<LocalItemsVO> categoryRoot,
            Map.Entry<String, List<LocalItemsVO>> entry) {
        List<LocalItemsVO> localItemsVOLi = entry.getValue();
        double totalSize = 0.0d;

        for (LocalItemsVO localItems : localItemsVOLi) {
            if ((localItems.getItemlanguage() != null) && (localItems.getItemlanguage().getValue() != null)
                    && !localItems.getItemlanguage().getValue().isEmpty()) {
                languageColumnNeeded = true;
            }
            totalSize += Double.parseDouble(localItems.getItemSize().get());
        }
        String categoryItemSize = String.valueOf(totalSize);
        TreeItem<LocalItemsVO> categoryChild = createRootItem(entry,
                categoryItemSize);
        categoryChild.setExpanded(false);
        for (LocalItemsVO localItem : localItemsVOLi) {
            // Leaves are explicitly marked as non-parents. The cell factories rely on this to draw
            // the image and button, and the row click relies on it to open details.
            localItem.setParent(false);
            TreeItem<LocalItemsVO> childItems = createChildItem(localItem);
            categoryChild.getChildren().add(childItems);
        }
        categoryRoot.getChildren().add(categoryChild);
        return languageColumnNeeded;
    }

    /**
     * Fills an item from its metadata, depending on where the item sits. A path containing the
     * download-folder preference is read as a TOC file by the metadata parser; a path containing
     * the from-device-folder preference is read through the home2 parser. The download folder is
     * tested first, and a path matching neither leaves the item as mapped. For map items, the name
     * is then replaced by the map title, after formUpdateDetailsVO has already copied the earlier
     * name into the details title.
     */
    private void setTocDetails(TtIDeviceItem deviceItem,
            LocalItemsVO localItemsVOComputer) {
        if (localItemsVOComputer.getItemLocationPath().contains(
                prefService
                        .getPrefUserValue("tomtom.localitems.download.folder"))) {
            TomTomToc tocObj = globalContext.metadataParser()
                    .getTomTomTocFromFile(localItemsVOComputer.getTocFile());

            Itinerary itinerary = globalContext.metadataParser()
                    .getItineraryForDownloadItems(tocObj);
            Program program = globalContext.metadataParser()
                    .getProgramForDownloadItems(tocObj);
            this.formUpdateDetailsVO(itinerary, program,
                    localItemsVOComputer, deviceItem);
            if (localItemsVOComputer.getItemType().getValue()
                    .equals(globalContext.getResources().getString("itemTypes.mapPlural"))) {
                AccountMap map = globalContext.metadataParser()
                        .getAccountMap(tocObj);
                localItemsVOComputer.setItemName(map.getTitle().getContent());
            }

        } else if (localItemsVOComputer.getItemLocationPath().contains(
                prefService
                        .getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {

            Home2 home2Obj = globalContext.home2Parser()
                    .getHome2ForFromDeviceItems(
                            localItemsVOComputer.getItemType().getValue(),
                            localItemsVOComputer.getTocFile());
            // With no home2 data, nulls go to formUpdateDetailsVO, which then falls back to
            // ManageMyDeviceHelper.
            if (home2Obj != null) {
                setItinaryValue(deviceItem, localItemsVOComputer, home2Obj);
            } else {
                this.formUpdateDetailsVO(null, null, localItemsVOComputer,
                        deviceItem);
            }
            if (localItemsVOComputer.getItemType().getValue()
                    .equals(globalContext.getResources().getString("itemTypes.mapPlural"))) {
                AccountMap map = globalContext.home2Parser()
                        .getAccountMapFromCopyFolderLocation(
                                localItemsVOComputer.getItemType().getValue(),
                                localItemsVOComputer.getTocFile());
                localItemsVOComputer.setItemName(map.getTitle().getContent());
            }
        }
    }

    /**
     * Maps one scanned item and files it under its category key. It records the raw item in the
     * static list, reuses or creates the key's list, fills location, description, TOC file,
     * install state, device message and path, and flags incomplete maps. Metadata is read before
     * the duplicate check because that check compares names and versions, which the metadata may
     * change. The item goes into totalLocalItemsVOList even when the check leaves it out of the
     * category.
     */
    private void setLocalItemsToInstall(List<TtIDeviceItem> deviceItemList,
            HomeClientLocalItemsServiceImpl serviceImpl, TtIDeviceItem deviceItem) {

        localItemsToInstallList.add(deviceItem);
        String key = serviceImpl.getKey(deviceItem);
        LocalItemsVO localItemsVOComputer = serviceImpl.mapLocalItem(false,
                deviceItem, key);
        // localItemsVOList is the shared field that setLocalItemVoList appends to. The put at the
        // end of this method stores a new list under a new key.
        if (this.localItemsMap.containsKey(key)) {
            this.localItemsVOList = this.localItemsMap.get(key);
        } else {
            this.localItemsVOList = new ArrayList<>();
        }
        localItemsVOComputer.setItemlocation(globalContext
                .getResources().getString("ttitemlistbox.list.location.computer"));
        localItemsVOComputer.setItemDescription(deviceItem.getDescription());
        localItemsVOComputer.setTocFile(deviceItem.getNavItem().getTocFile());
        localItemsVOComputer.setInstallable(serviceImpl
                .isInstallable(deviceItem));
        localItemsVOComputer.setDeviceMessage(HomeClientLocalItemsServiceImpl
                .getDeviceMessage(deviceItem));
        localItemsVOComputer.setItemLocationPath(deviceItem.getNavItem()
                .getDeviceItem().getDeviceItemPath());
        // An incomplete map matches by id and name, both ignoring case. Several matches just set
        // the same warning again.
        for (TtIDeviceItem deviceIncompleteMap : deviceItemList) {
            if (deviceIncompleteMap.getId().equalsIgnoreCase(
                    deviceItem.getId())
                    && deviceIncompleteMap.getName().equalsIgnoreCase(
                            deviceItem.getName())) {
                localItemsVOComputer.setItemIncompleteMsg(globalContext
                        .getResources().getString("ttitemlistbox.incompleteWarning"));
            }
        }
        /**
         * To get the details from ToC file for the item
         */
        try {
            // A metadata error is logged, and the item is still listed with the fields set up to
            // that point.
            this.setTocDetails(deviceItem, localItemsVOComputer);

        } catch (Exception e) {
            LOGGER.error("Getting item from computer - TOC error {}", e);
        }

        /*
         * This condition is checks whether the map is existing one map is
         * installed,if above version is in list then releases version will be
         * update.
         */
        setLocalItemVoList(localItemsVOComputer);
        this.totalLocalItemsVOList.add(localItemsVOComputer);
        this.localItemsMap.put(key, this.localItemsVOList);
    }

    /**
     * Appends the item to the current category list unless contains reports an equal or newer copy
     * already there. An empty list takes the item directly because contains would have nothing to
     * compare.
     */
    private void setLocalItemVoList(LocalItemsVO localItemsVOComputer) {
        if ((this.localItemsVOList != null) && !this.localItemsVOList.isEmpty()) {
            if (!this.contains(this.localItemsVOList, localItemsVOComputer)) {

                this.localItemsVOList.add(localItemsVOComputer);
            }

        } else if (this.localItemsVOList != null) {
            this.localItemsVOList.add(localItemsVOComputer);
        }
    }

    /**
     * Picks the metadata source. An itinerary wins, but it is used only when
     * determineAddonserveItemType accepts its type; if the type is rejected, nothing is copied and
     * any program is ignored. Without an itinerary, a program supplies type, title, version and
     * description. With neither, the item is passed to
     * ManageMyDeviceHelper.computerItemsWithoutItinary.
     */
    protected void formUpdateDetailsVO(Itinerary itinerary, Program program,
            LocalItemsVO localItemsVOComputer, TtIDeviceItem deviceItem) {
        if (itinerary != null) {
            if (globalContext.determineAddonserveItemType(itinerary
                    .getItemtype())) {
                this.setItneraryToUpdateDetails(itinerary,
                        localItemsVOComputer, deviceItem);
            }
        } else if (program != null) {
            localItemsVOComputer.setItemType(program.getItemtype());
            if (program.getTitle() != null) {
                localItemsVOComputer.setItemName(program.getTitle()
                        .getContent());
            }
            String version = program.getVersion();
            localItemsVOComputer.setItemVersion(version);

            if (program.getDescription() != null) {
                localItemsVOComputer.setItemDescription(program
                        .getDescription().getContent());
            }

        } else {
            new ManageMyDeviceHelper()
                    .computerItemsWithoutItinary(localItemsVOComputer);
        }
    }

    /**
     * Copies itinerary data onto the item and builds the ItemDetailsVO that
     * openSelectedComputerItem hands to the more-info screen. The location text comes from the
     * device item's location enum. A media location counts as device unless testing, a device
     * location is always device, and a hard disk location is computer; any other location leaves
     * it unset.
     */
    private void setItneraryToUpdateDetails(Itinerary itinerary,
            LocalItemsVO localItemsVOComputer, TtIDeviceItem deviceItem) {
        localItemsVOComputer.setItemType(itinerary.getItemtype());
        localItemsVOComputer.setItemDescription(itinerary.getDescription()
                .getContent());
        localItemsVOComputer.setAuthor(itinerary.getAuthor());
        if (itinerary.getRating() != null) {
            localItemsVOComputer.setStars(itinerary.getRating().getStars());
            localItemsVOComputer.setVotes(itinerary.getRating().getVotes());

        }

        String version = itinerary.getVersion();

        localItemsVOComputer.setLastModificationTime(itinerary
                .getLastModificationTime());
        ItemDetailsVO updateDetailsVO = new ItemDetailsVO();
        updateDetailsVO.setTitle(localItemsVOComputer.getItemName().getValue());
        String descInMoreInfo = itinerary.getDescription().getContent();

        // An empty description is kept as it is; only null falls back to the localized
        // no-description text.
        if (descInMoreInfo != null) {

            updateDetailsVO.setDescription(descInMoreInfo);
        } else {

            updateDetailsVO.setDescription(globalContext.getResources()
                    .getString("moreInfo.noDescription"));
        }
        updateDetailsVO.setSize(String.valueOf(itinerary.getSize()));

        updateDetailsVO.setItemType(itinerary.getItemtype());
        updateDetailsVO.setAuthor(itinerary.getAuthor());
        if ((!globalContext.isTesting() && deviceItem
                .getNavItem()
                .getDeviceItem()
                .getDeviceItemLocation()
                .name()
                .equals(TtIDeviceItemLocationType.KLOCATIONMEDIA.toString()))
                || deviceItem
                        .getNavItem()
                        .getDeviceItem()
                        .getDeviceItemLocation()
                        .name()
                        .equals(
                                TtIDeviceItemLocationType.KLOCATIONDEVICE
                                        .toString())) {
            updateDetailsVO.setLocation(globalContext.getResources()
                    .getString("ttitemlistbox.list.location.device"));

        } else if ((deviceItem
                .getNavItem()
                .getDeviceItem()
                .getDeviceItemLocation()
                .name()
                .equals(TtIDeviceItemLocationType.KLOCATIONHARDDISK
                        .toString()))) {
            updateDetailsVO.setLocation(globalContext.getResources()
                    .getString("ttitemlistbox.list.location.computer"));
        }
        if (!globalContext.isTesting()) {
            updateDetailsVO.setInstallLocation(deviceItem.getNavItem()
                    .getDeviceItem().getDeviceItemPath());

        }

        updateDetailsVO.setFree(true);
        if (itinerary.getRating() != null) {
            updateDetailsVO.setStars(itinerary.getRating().getStars());
            updateDetailsVO.setVotes(itinerary.getRating().getVotes());
        }

        updateDetailsVO.setItinerary(itinerary);
        updateDetailsVO.setIdUrl(itinerary.getIdnum());
        updateDetailsVO.setVersion(version);
        updateDetailsVO
                .setLastModificationTime(itinerary.getLastModificationTime());
        if ((localItemsVOComputer.getTomTomLogo() != null)
                && (localItemsVOComputer.getTomTomLogo().getValue() != null)) {
            updateDetailsVO.setLogo(localItemsVOComputer.getTomTomLogo()
                    .getValue());
            updateDetailsVO.setPreviewImage(localItemsVOComputer
                    .getTomTomLogo().getValue());
        }
        setImage(localItemsVOComputer, updateDetailsVO);

        if ((itinerary.getAudio() != null)
                && (itinerary.getAudio().getUrl() != null)) {
            updateDetailsVO.setAudioUrl(itinerary.getAudio().getUrl());
        }
        updateDetailsVO.setIdUrl(itinerary.getIdUrl());

        // A fuel price itinerary also passes its fuel types to the item. The type is matched by
        // this literal string only.
        if (itinerary.getItemtype().equals("KITEMFUELPRICES")) {
            localItemsVOComputer.setFuelType(itinerary.getFueltype());
            localItemsVOComputer.setCurrentFuelType(itinerary
                    .getCurrentFuelType());

        }
        setLanguage(itinerary, localItemsVOComputer, updateDetailsVO);
        localItemsVOComputer.setUpdateDetailsVO(updateDetailsVO);
    }

    /**
     * Applies when the details have no logo or only a blank one. The item's own logo then fills
     * both logo and preview, and it is also written back as the item logo that the image column
     * draws.
     */
    private void setImage(LocalItemsVO localItemsVOComputer,
            ItemDetailsVO updateDetailsVO) {
        if ((updateDetailsVO.getLogo() == null)
                || updateDetailsVO.getLogo().trim().isEmpty()) {
            updateDetailsVO.setLogo(localItemsVOComputer.getItemLogo()
                    .getValue());
            updateDetailsVO.setPreviewImage(localItemsVOComputer.getItemLogo()
                    .getValue());
            localItemsVOComputer.setTomTomLogo(localItemsVOComputer
                    .getItemLogo().getValue());
        }

    }

    /**
     * A null language leaves both objects unchanged. A non-null but empty language is copied, but
     * setCategoryItems only counts non-empty languages when deciding to show the column.
     */
    private void setLanguage(Itinerary itinerary,
            LocalItemsVO localItemsVOComputer, ItemDetailsVO updateDetailsVO) {
        if (itinerary.getLanguage() != null) {
            localItemsVOComputer.setItemlanguage(itinerary.getLanguage());
            updateDetailsVO.setLanguage(itinerary.getLanguage());
        }
    }

    /**
     * Dispatches on the item type string to the home2 parser method for that kind of content. Some
     * types are compared with localized resource strings and others with fixed literals, and only
     * voices ignores case. Any type not listed reads a program from the metadata instead. If a
     * parser returns a null itinerary, there is no program either, so formUpdateDetailsVO ends in
     * its ManageMyDeviceHelper fallback.
     */
    private void setItinaryValue(TtIDeviceItem deviceItem,
            LocalItemsVO localItemsVOComputer, Home2 home2Obj) {
        Itinerary itinerary = null;
        Program program = null;
        if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.safetycamera"))) {
            itinerary = globalContext.home2Parser().getItineraryForSafetyCamera(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.itineraryPlural"))) {
            itinerary = setRoute(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Incoming SMS Sounds")) {
            // All five sound types share one parser call; only the item type string differs
            // between them.
            itinerary = globalContext.home2Parser().getItineraryForSound(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Ringtone")) {
            itinerary = globalContext.home2Parser().getItineraryForSound(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Startup Sound")) {
            itinerary = globalContext.home2Parser().getItineraryForSound(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Shutdown Sound")) {
            itinerary = globalContext.home2Parser().getItineraryForSound(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Arrival Sounds")) {
            itinerary = globalContext.home2Parser().getItineraryForSound(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("colorscheme")) {
            itinerary = globalContext.home2Parser().getItineraryForColorSchemes(
                    home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.carsymbolPlural"))) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("homesymbol")) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Start-up Images")) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.suspendscreenPlural"))) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.buddysymbolPlural"))) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals(globalContext.getResources().getString("itemTypes.favouritesymbolPlural"))) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForImagesAndIcons(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Points of Interest")) {
            itinerary = globalContext.home2Parser().getItineraryForPoi(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("Map Overlay")) {
            itinerary = globalContext.home2Parser()
                    .getItineraryForMapOverlay(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("KITEMFUELPRICES")
                || localItemsVOComputer.getItemType().getValue()
                        .equals(globalContext.getResources().getString("itemTypes.fuelprice"))) {
            // Accepts either the internal type name or the localized label.
            itinerary = globalContext.home2Parser()
                    .getItineraryForFuelPrice(home2Obj);
        } else if (localItemsVOComputer.getItemType().getValue()
                .equals("ZIP_Code")
                || localItemsVOComputer.getItemType().getValue()
                        .equals(globalContext.getResources().getString("itemTypes.zipcode"))) {
            itinerary = globalContext.home2Parser().getItineraryForZipCode(
                    home2Obj);
        }  else if (localItemsVOComputer.getItemType().getValue().equalsIgnoreCase("voices")) {
	        itinerary = setVoice(home2Obj);
	    } 
		else {

            program = globalContext
                    .home2Parser()
                    .getComputerItemDetailsProgramFromMetadata(
                            localItemsVOComputer.getItemType().getValue(),
                            localItemsVOComputer.getTocFile());
        }
        this.formUpdateDetailsVO(itinerary, program, localItemsVOComputer,
                deviceItem);
    }

    /**
     * Sets the voices type on the itinerary, so formUpdateDetailsVO checks and copies that type. A
     * null voice stays null.
     */
    private Itinerary setVoice(Home2 home2Obj) {
        Itinerary itinerary;
        itinerary = home2Obj.getVoice();
        if(itinerary != null){
        	itinerary.setItemtype("voices");	
        }
		return itinerary;
	}

	/**
	 * Works like setVoice, but sets the Route type.
	 */
	private Itinerary setRoute(Home2 home2Obj) {
        Itinerary itinerary;
        itinerary = home2Obj.getItinerary();
        if (itinerary != null) {
            itinerary.setItemtype("Route");
        }
        return itinerary;
    }

    /**
     * Sets the add action for one item, and every press first clears the manage-my-device flag.
     * With an active device, the item is stored statically and a program item requests an
     * application restart, before the installable check. Installable items then go on to
     * redirectionForAdd, and others stop there. Without a device, the disconnect screen opens; a
     * deviceDisconnect entry is added to the map only when the route came from the add-on services
     * view.
     */
    protected void onClickAddButton(Button buttonName,
            LocalItemsVO localItemsVO) {
        buttonName.setOnAction(event -> {
            LOGGER.debug("onClickAddButton Sending items to install {} ",
                    localItemsVO);
            globalContext.setManageMyDeviceOpen(false);
            if (globalContext.device().getActiveDevice() != null) {
                onClickLocalItems = localItemsVO;
                if ((onClickLocalItems
                        .getItemType()
                        .getValue()
                        .equalsIgnoreCase(globalContext.getResources().getString("itemTypes.programPlural")))) {
                    globalContext.setRestartApplicationRequired(true);
                }
                if (!localItemsVO.isInstallable()) {
                    event.consume();
                } else {

                    redirectionForAdd(localItemsVO);
                }
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals(
                            "views/AddOnServices.fxml")) {
                map.put("deviceDisconnect", "ItemsOnComputer");
                HomeClientScreenLoader.screenNavigation(
                        "views/DeviceDisconnectmanageDevice.fxml", map);
            } else {

                HomeClientScreenLoader.screenNavigation(
                        "views/DeviceDisconnectmanageDevice.fxml", map);
            }
        });
    }

    /**
     * Decides where an add goes from the space the item needs. On a USB device, outside testing,
     * the installed map size is subtracted and the result floored at zero: 500 against an
     * installed 300 needs 200, and 200 against 300 needs 0. The result is put in the params map as
     * selectedItemSize, and redirectForSuccess decides whether it fits.
     */
    protected void redirectionForAdd(LocalItemsVO localItemsVO) {
        // Both sizes are parsed from strings, and a non-numeric value makes Double.valueOf throw.
        Double newsize = Double.valueOf(localItemsVO.getItemSize().getValue());

        // This local map shadows the inherited map used by the other navigations in this class, so
        // these screens receive the params map from the context.
        Map<String, Object> map = globalContext.getParamsMap();

        // The only caller, onClickAddButton, reaches this method only after checking that an
        // active device exists.
        if (!globalContext.isTesting() && globalContext.device().getActiveDevice().getIsUSBDevice()) {

            if (newsize > Double.valueOf(globalContext.redirection()
                    .getInstalledMapSize())) {
                newsize -= Double.valueOf(globalContext.redirection()
                        .getInstalledMapSize());
            } else {

                newsize = 0.0;
            }
        }
        map.put("selectedItemSize", newsize);
        if (globalContext.redirection().redirectForSuccess(newsize, map)) {

            LOGGER.debug("Able to install the map in the device. ");

            this.setParams(map);
            HomeClientScreenLoader.screenNavigation(
                    "views/ManageDeviceBusyChange.fxml", map);
        } else if (globalContext.device().getActiveDevice() != null) {
            globalContext.getControllerNavigations().add(
                    "views/ItemsOnComputer.fxml");
            if (globalContext.device().getActiveDevice().getIsUSBDevice()) {

                globalContext.redirection()
                        .redirectToNotEnoughMemoryPopUp(map);
            } else if (globalContext.redirection().hascapableOfSDCard()) {
                this.setParams(map);
                LOGGER.debug("Not Able to install the map in the device. Device capable of SD card");
                globalContext.redirection().deviceWithSDCard(
                        globalContext.device().getActiveDevice(), map);
            } else {
                // Only this branch stores the map back in the context; the SD card branch passes
                // it through setParams instead.
                globalContext.setParamsMap(map);

                LOGGER.debug("Not Able to install the map in the device but device not capable of SD card");

                HomeClientScreenLoader.screenNavigation(
                        "views/FreeUPMemorySpace.fxml", map);

            }
        } else {
            HomeClientScreenLoader.screenNavigation(
                    "views/DeviceDisconnectmanageDevice.fxml", map);
        }
    }

    /**
     * Opens the cart through a newly constructed PurchaseMapsController, not one loaded from FXML.
     */
    @FXML
    protected void shoppingCartClicked(MouseEvent event) {

        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    /**
     * Decides whether loVo is left out of the category list. Items match by name, ignoring case.
     * An equal version, or one that compareVersions puts before the listed one (for example "1.9"
     * against "1.10"), keeps the listed copy and returns true. A version that sorts after it
     * removes the listed copy and returns false, so the caller adds loVo in its place.
     */
    protected boolean contains(List<LocalItemsVO> localItemsVOList,
            LocalItemsVO loVo) {
        boolean flag = false;
        ListIterator<LocalItemsVO> listIterator = localItemsVOList
                .listIterator();
        while (listIterator.hasNext()) {
            LocalItemsVO iteratorElement = listIterator.next();
            // Only entries with the same name are compared. The loop continues after an equal or
            // older match, so a later entry with the same name can still be removed.
            if (loVo.getItemName().getValue()
                    .equalsIgnoreCase(iteratorElement.getItemName().getValue())) {
                if (loVo.getItemVersion().getValue()
                        .equals(iteratorElement.getItemVersion().getValue())) {
                    flag = true;
                } else {
                    int result = compareVersions(loVo.getItemVersion().getValue(),
                            iteratorElement.getItemVersion().getValue());
                    if (result < 0) {
                        flag = true;
                    } else {
                        // Returning right after List.remove keeps the iterator from advancing over
                        // the changed list, which would throw ConcurrentModificationException.
                        localItemsVOList.remove(iteratorElement);
                        return flag;
                    }

                }

            }
        }
        return flag;
    }

    /**
     * Compares dot-separated versions part by part, numerically where both parts are digits.
     */
    private static int compareVersions(String first, String second) {
        // split uses an escaped dot, so it splits on literal dots only. A missing part counts as
        // "0", so "2" and "2.0" tie part by part.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            String a = i < firstParts.length ? firstParts[i] : "0";
            String b = i < secondParts.length ? secondParts[i] : "0";
            // BigInteger keeps long digit runs from overflowing. A pair where either part is not
            // all digits, such as "1a", falls back to String order.
            int r = (a.matches("\\d+") && b.matches("\\d+"))
                    ? new BigInteger(a).compareTo(new BigInteger(b)) : a.compareTo(b);
            if (r != 0) {
                return r;
            }
        }
        // When every part ties, plain string order decides: "2.0" against "2" gives a positive
        // result, because the longer string sorts later.
        return first.compareTo(second);
    }
}
