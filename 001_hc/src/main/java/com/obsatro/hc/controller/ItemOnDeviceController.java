/*
 * Drives the JavaFX screen that lists the items on the active device as a checkable tree table,
 * with memory bars for the device's install locations. itemOnDevice sets up the columns, the row
 * factory and the placement of the secondary memory box, then has itemOnDeviceDao load the items
 * asynchronously. When loading completes, the tree root is attached and displaySizes fills the
 * main memory labels and bar widths; it branches on whether the device is USB, hard-disk or other
 * media. displayDeviceType and memorySizes fill vBoxUSBMemory, which is detached from
 * vBoxDefaultMemory and re-inserted per install-location type. State is shared through
 * globalContext and itemOnDeviceDao, whose checked-item state enables the remove and copy buttons
 * that hand off to a confirmation box, a warning or a busy screen.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.TreeItemHelper;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.DeviceMemoryHandler;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIInstallLocationList;
import com.obsatro.homeservice.TtIMediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.http.concurrent.FutureCallback;

/**
 * This class is main controller for items on device screen.
 *
 */
public class ItemOnDeviceController extends BaseController {

    @FXML
    private Button btnBack;
    /**
     * Enabled only while itemOnDeviceDao.isSelected() is true, as set in displaySizes and
     * memorySizes; itemOnDevice hides it for USB devices.
     */
    @FXML
    private Button removeFromDevice;
    @FXML
    private Button btnCopyItmToComputer;

    /**
     * Rows are LocalItemsVO tree items. The placeholder is a progress bar until loading ends, then
     * a no-items label if loading fails or returns nothing.
     */
    @FXML
    private TreeTableView<LocalItemsVO> tblItemOnDevice;

    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnName;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnImage;
    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnLanguage;

    @FXML
    private TreeTableColumn<LocalItemsVO, String> columnSize;
    /**
     * Bound to each item's onHoldProperty, so ticking a box writes straight into the item the DAO
     * reads checked items from.
     */
    @FXML
    private TreeTableColumn<LocalItemsVO, Boolean> columnCheckBox;
    /**
     * Built in code rather than injected by FXML. itemOnDevice removes it, and addLocationColumn
     * puts it back at column index 4 only for devices without an empty SD card slot.
     */
    private TreeTableColumn<LocalItemsVO, String> columnLocation = new TreeTableColumn<LocalItemsVO, String>();
    /**
     * Shows text only on parent rows, through a label bound to the item's selected-item property.
     */
    @FXML
    private TreeTableColumn<LocalItemsVO, String> colLabel;

    @FXML
    private Label lblDeviceMemory;
    @FXML
    private HBox hboxProgress;   
    /**
     * These three labels form the main memory bar: installed, newly selected and free portions,
     * each given a preferred width scaled to hBoxLength.
     */
    @FXML
    private Label lblIntalledItemIndicator;
    @FXML
    private Label lblNewItemIndicator;
    @FXML
    private Label lblFreeSpaceIndicator;
    @FXML
    private Label lblSelecteditems;

    
    @FXML
    private Label lblSelectedItemSize;
    @FXML
    private Label lblFreeSpace;
    @FXML
    private Label lblFreeSpaceSize;

    @FXML
    private Label lblInstalledItemSize;
    /**
     * Both texts are resolved from globalContext's resources while the controller is constructed,
     * so the resource bundle must be available by then.
     */
    private String memoryUsb = globalContext.getResources().getString("spacebar.memory.usb");
    private String memoryDevice = globalContext.getResources().getString("spacebar.memory.device");
    @FXML
    private Label lblNewitemSize;
    
    /**
     * Hidden from doInitialize until the first list load completes. vBoxUSBMemory is inserted into
     * its children at index 3, so it must already hold at least three other children at that
     * point.
     */
    @FXML
    private VBox vBoxDefaultMemory;
    /**
     * Secondary memory box. It is detached in doInitialize and reattached by itemOnDevice or
     * displayDeviceType depending on the install locations. Each add is preceded by a remove
     * because a JavaFX parent rejects a node that is already its child.
     */
    @FXML
    private VBox vBoxUSBMemory;
    @FXML
    private Label lblUSBMemory;

    @FXML
    private Label lblUSBMemorySize;
    /**
     * Its preferred width is the full length that memorySizes scales the secondary bar to.
     */
    @FXML
    private HBox hBoxUsbMemory;

    /**
     * Secondary-bar counterparts of the three main indicators, sized by memorySizes.
     */
    @FXML
    private Label lblInstallItemUSBIndication;
    @FXML
    private Label lblNewItemUSBIndication;
    
    @FXML
    private Label iblFreeSpaceUSBIndication;
    @FXML
    private Label lblSelectedItemUSB;
    @FXML
    private Label lblSelectedItemSizeUSB;   
    
    @FXML
    private Label lblFreeSpaceUSB;
    @FXML
    private Label lblFreeSpaceSizeUSB;
    @FXML
    private Label lblDeviceMemoryName;

    /**
     * Scale factor for the main bar. It stays 0.0 until itemOnDevice sets it, so any main-bar
     * width computed before then is zero for a finite ratio.
     */
    private double hBoxLength = 0.0;
    /**
     * Static, so the flag is shared by every instance of this controller and survives screen
     * reloads; this class only reads and writes it through the accessors below.
     */
    private static boolean remFromComputer;

    /**
     * Replaced on every successful load and set as the table root.
     */
    private TreeItem<LocalItemsVO> categoryRoot;
    /**
     * Toggled by the row factory on rows whose item is a direct child of the hidden root.
     */
    private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");
    /**
     * Filled with the DAO's checked items when Remove from device is clicked, before the
     * confirmation box opens.
     */
    private List<LocalItemsVO> selectedItemsList;
    /**
     * Resource key of a format string that String.format fills with a megabyte value.
     */
    private static final String TTITEM_SIZE_MB = "ttitem.sizeMB";

    /**
     * @return the lblInstalledItemSize
     */
    public Label getLblInstalledItemSize() {
        return lblInstalledItemSize;
    }

    /**
     * @param lblInstalledItemSize
     *            the lblInstalledItemSize to set
     */
    public void setLblInstalledItemSize(Label lblInstalledItemSize) {
        this.lblInstalledItemSize = lblInstalledItemSize;
    }

    /**
     * Returns the list instance itself, so callers see the clear and refill done by
     * clickButtonRemoveFromDevice.
     */
    public List<LocalItemsVO> getSelectedItemsList() {
        return selectedItemsList;
    }

    protected void setSelectedItemsList(List<LocalItemsVO> selectedItemsList) {
        this.selectedItemsList = selectedItemsList;
    }
    
    @Override
    public void doInitialize() {
        // Prepares the empty screen before itemOnDevice runs: an empty selection, a progress
        // placeholder, a hidden memory panel and the secondary box detached.
        LOGGER.debug("ItemOnDeviceController initialized...");
        selectedItemsList = new ArrayList<>();

        // Transient progress indicator.
        ProgressBar progressItmOnDevice = new ProgressBar();
        tblItemOnDevice.setPlaceholder(setProgressBar(progressItmOnDevice));
        vBoxDefaultMemory.setVisible(false);
        // initially disable "copy to computer" and "remove from device" buttons
        btnCopyItmToComputer.setDisable(true);
        removeFromDevice.setDisable(true);
        // Detached here so that only the install-location logic in itemOnDevice and
        // displayDeviceType decides whether the box appears.
        vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
        // Columns share the table width, so no horizontal scroll bar appears.
        tblItemOnDevice.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
    }

    /*
     * for tree table creation.
     */
    private void createTree() {

        // The DAO reports the outcome through this callback; only completed shows the memory panel
        // and attaches rows.
        itemOnDeviceDao.getLocalItems(new FutureCallback<List<LocalItemsVO>>() {
            @Override
            public void failed(Exception ex) {
                LOGGER.error("Failed in createTree: {}", ex);
                // On failure the panel stays hidden and the progress placeholder is swapped for
                // the no-items label.
                setNoItemAvailable();
            }

            @Override
            public void completed(List<LocalItemsVO> result) {
                // Shown only here, so the panel appears once a list arrives, even an empty one.
                vBoxDefaultMemory.setVisible(true);
                categoryRoot = new TreeItemHelper().createRootElement(result);
                // An empty result still gets a root, and the placeholder changes from the progress
                // bar to the no-items label.
                if (result.isEmpty()) {
                    setNoItemAvailable();
                }
                tblItemOnDevice.setRoot(categoryRoot);
                // Selection and sizes are taken from the list just loaded.
                itemOnDeviceDao.selectedItemList();
                // Must follow selectedItemList, because displaySizes reads the selected and
                // installed sizes and the isSelected state from the DAO.
                displaySizes();
            }

            @Override
            public void cancelled() {
                // A cancelled load leaves the progress placeholder and the hidden panel as they
                // were.
                LOGGER.debug("Cancelled createTree");
            }
        });
    }

    /*
     * method used when no elements are there
     */
    private void setNoItemAvailable() {
        // The text comes from the resource bundle; the id gives the stylesheet a hook for this
        // label.
        Label lblNoItems = new Label(globalContext.getResources().getString("ttitemlist.no.items.label"));
        lblNoItems.setId("lblLoadingNoItem");
        tblItemOnDevice.setPlaceholder(lblNoItems);
    }

    /**
     * Builds the whole screen and does nothing when there is no active device. Columns are
     * configured before createTree because the tree is attached asynchronously in its callback.
     */
    public void itemOnDevice() {

        if (globalContext.device().getActiveDevice() != null) {
            TreeItemHelper treeItemHelper = new TreeItemHelper();
            LOGGER.debug("IsUSB device enable and disable buttons in Items on device: {}",
                    globalContext.device().getActiveDevice().getIsUSBDevice());
            // USB devices hide both action buttons; nothing in this class makes them visible
            // again.
            if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                removeFromDevice.setVisible(false);
                btnCopyItmToComputer.setVisible(false);
            }

            // Width of the memory indicator bar.
            hBoxLength = 950.0;
            // Marks this screen as open; the back, remove and copy handlers clear the flag before
            // leaving.
            globalContext.setManageMyDeviceOpen(true);
            treeItemHelper.setColumnName(columnName, tblItemOnDevice);
            treeItemHelper.setColumnImage(columnImage);

            columnLanguage.setCellValueFactory(
                    cellData -> cellData.getValue().getValue().getItemlanguage());

            TreeItemHelper itemHelper = new TreeItemHelper();
            itemHelper.setColumnLanguage(columnLanguage);
            // Each row's byte count from getItemSize is converted to a megabyte text by
            // sizeBytesToMB.
            columnSize.setCellValueFactory(cellData ->
                    new SimpleStringProperty(globalContext.homeClientUtil()
                            .sizeBytesToMB(cellData.getValue().getValue().getItemSize().getValue())));
            // Removing first keeps a repeated call from inserting the code-built location column
            // twice; addLocationColumn then decides whether it returns.
            tblItemOnDevice.getColumns().remove(columnLocation);            
            addLocationColumn();
            setLabelColumn();
            columnCheckBox.setCellValueFactory(
                    cellData -> cellData.getValue().getValue().onHoldProperty());

            // The cell factory renders the Boolean onHold value as a check box that edits the
            // property in place.
            columnCheckBox.setCellFactory(CheckBoxTreeTableCell.forTreeTableColumn(columnCheckBox));

            // *******************************css***************************
            tblItemOnDevice.getStyleClass().add("tree-table-view");
            tblItemOnDevice.getStyleClass().add("tree-table-hide-header");
            columnSize.getStyleClass().add("tree-table-right-align");
            columnLanguage.getStyleClass().add("col-header-left");
            columnLocation.getStyleClass().add("tree-table-left-align");
            colLabel.getStyleClass().add("tree-table-left-align");
            columnCheckBox.getStyleClass().add("tree-table-center-align");            

            // Check-box cells only respond to clicks while the table is editable.
            tblItemOnDevice.setEditable(true);
            // The root from TreeItemHelper is hidden, so its children become the top-level rows
            // that the row factory tags.
            tblItemOnDevice.setShowRoot(false);

            // Device details are refreshed before the list loads, because displaySizes, called once
            // it is in, reads the sizes they set.
            itemOnDeviceDao.reloadDeviceDetails();

            // Returns at once; rows and sizes arrive later through the callback.
            createTree();

            // Detaching first lets each case below start from a panel without the secondary box.
            vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
            // Case 1 applies to a device whose SD card slot is not empty and whose active location
            // is a hard disk. The box is placed at index 3 before displayDeviceType, which may
            // detach it again for a non-USB hard-disk location.
            if (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot() && globalContext.device()
                    .getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK) {
                /* Case 1: PDE */
                vBoxDefaultMemory.getChildren().add(3, vBoxUSBMemory);
                displayDeviceType();

            }
            /* Case 2: Only HDD */
            if (globalContext.device().getActiveInstallLocation()
                    .getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK) {
                // For a USB device on a hard disk, the box is placed at index 3 after
                // displayDeviceType has run, whatever that call left. A non-USB hard-disk device
                // with an empty SD card slot reaches displayDeviceType in neither case.
                if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                    displayDeviceType();
                    vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
                    vBoxDefaultMemory.getChildren().add(3, vBoxUSBMemory);

                }

            } else {
                /* Case 3: HC mobile For SD card */
                displayDeviceType();
            }

            // Now open the selected item
            openSelectedItem();

        }
    }

    /**
     * Setting Label column and binding value.
     */

    private void setLabelColumn() {
        // The cell ignores the column value and reads the row's LocalItemsVO directly.
        colLabel.setCellFactory(col -> new TreeTableCell<LocalItemsVO, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused while scrolling, so an empty cell must drop the graphic of the
                // row it showed before.
                if (empty) {
                    setGraphic(null);
                } else {
                    LocalItemsVO objLocalItemsVO = getTreeTableRow().getItem();
                    HBox hBox = new HBox();
                    if (objLocalItemsVO != null) {
                        if (objLocalItemsVO.isParent()) {
                            Label lblSelectItem = new Label();
                            // Binding keeps the label in step as the item's selected-item text
                            // changes, without a table refresh.
                            lblSelectItem.textProperty().bind(objLocalItemsVO.getSelectedItem());
                            hBox.setPadding(new Insets(14, 0, 0, 0));
                            hBox.getChildren().add(lblSelectItem);
                        }
                    } else {
                        hBox.getChildren().addAll();
                    }
                    setGraphic(hBox);
                }
            }
        });

    }

    /**
     * Fills the secondary memory box and the device-name label from the active device's install
     * locations.
     */
    protected void displayDeviceType() {
        DeviceMemoryHandler deviceMemoryHandler = new DeviceMemoryHandler();
        if (null != globalContext.device().getActiveDevice()) {
            TtIInstallLocationList installLocationList = globalContext.device().getActiveDevice()
                    .getInstallLocations().getInstallLocationList();

            // Locations are handled in list order, so a later location can overwrite labels and
            // box placement set by an earlier one. memorySizes runs once for each hard-disk,
            // memory-card or card-reader location.
            for (TtIInstallLocation ttInstallLocation : installLocationList.getItems()) {
                switch (ttInstallLocation.getMediaType()) {
                case KMEDIATYPEHARDDISK:
                    // A hard disk on a non-USB device has no secondary box.
                    if (!globalContext.device().getActiveDevice().getIsUSBDevice()) {
                        vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);

                    } else {
                        // A USB device shows its hard-disk total and free sizes in the secondary
                        // box.
                        lblUSBMemory.setText(memoryUsb);
                        lblUSBMemorySize.setText(":  " + String.format(
                                globalContext.getResources().getString(TTITEM_SIZE_MB),
                                globalContext.homeClientUtil()
                                        .sizeConversionToMB(String.valueOf(deviceMemoryHandler.getHardDiskMemoryTotalSize()))));
                        lblFreeSpaceSizeUSB.setText(
                                String.format(globalContext.homeClientUtil().sizeBytesToMB(
                                        String.valueOf(deviceMemoryHandler.getHardDiskMemoryFreeSize()))));
                    }
                    memorySizes(installLocationList.getItems().size());

                    break;
                case KMEDIATYPEINTERNAL:
                    lblDeviceMemoryName.setText(memoryDevice);
                    if (globalContext.redirection().hascapableOfSDCard()) {
                        if (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
                            // When the device supports SD cards and its slot is occupied, the
                            // first location's name replaces the generic device text.
                            lblDeviceMemoryName.setText(globalContext.device().getActiveDevice().getInstallLocations()
                                    .getInstallLocationList().getItems().get(0).getLocationName());
                        }
                    }

                    break;
                case KMEDIATYPEMEMORYCARD:
                    // A memory card moves the box back to index 3 and labels it with the card's
                    // name, total and free sizes.
                    vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
                    vBoxDefaultMemory.getChildren().add(3, vBoxUSBMemory);
                    lblUSBMemory.setText(deviceMemoryHandler.getMemoryCardName());
                    lblUSBMemorySize.setText(":  " + String.format(
                            globalContext.getResources().getString(TTITEM_SIZE_MB),
                            globalContext.homeClientUtil()
                                    .sizeConversionToMB(String.valueOf(deviceMemoryHandler.getMemoryCardTotalSize()))));

                    lblFreeSpaceSizeUSB.setText(globalContext.homeClientUtil()
                            .sizeBytesToMB(String.valueOf(deviceMemoryHandler.getMemoryCardFreeSize())));

                    memorySizes(installLocationList.getItems().size());

                    break;
                case KMEDIATYPECARDREADER:
                    // A card reader shows the box only when the device reports more than one
                    // install location.
                    if (installLocationList.getItems().size() > 1) {
                        vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
                        vBoxDefaultMemory.getChildren().add(3, vBoxUSBMemory);
                    }
                    memorySizes(installLocationList.getItems().size());

                    break;
                default:
                    break;
                }
            }

        }
    }

    /**
     * handle Mouse events.
     */
    private void openSelectedItem() {

        // Each row gets a click handler and a listener that tags top-level rows for CSS.
        tblItemOnDevice.setRowFactory(param -> {
            TreeTableRow<LocalItemsVO> row = new TreeTableRow<>();
            row.setOnMouseClicked(event -> {
                // If a single click is detected on a data row, open item details.

                if (event.getClickCount() == 1 && (!row.isEmpty())) {
                    // The redirect target is recorded before any navigation so later screens can
                    // return here.
                    globalContext.setRedirectUI("views/ManageMyDevice.fxml");
                    if (itemOnDeviceDao != null) {
                        // The item is read from the table's selection model, not from the clicked
                        // row, and stored in the DAO for the details screens.
                        itemOnDeviceDao.setSelectedItem(tblItemOnDevice.getSelectionModel().getSelectedItem().getValue());
                        // Clicking a category (parent) row consumes the event and opens nothing.
                        if (!itemOnDeviceDao.getSelectedItem().isParent()) {
                            handleMoreInfoClick();
                        } else {
                            event.consume();
                        }
                    }
                }
            });
            // With the root hidden, a row whose item is a direct child of the root is a top-level
            // category row and gets the "leaf" pseudo-class; other rows lose it.
            row.treeItemProperty()
                    .addListener((observable, oldValue, newValue) -> row.pseudoClassStateChanged(parentRow,
                            param.getRoot().getChildren().contains(newValue)));
            return row;
        });
    }

    /**
     * handle mouse click.
     */
    private void handleMoreInfoClick() {

        // An item opens the add-on more-info page only if it has update details and its item type
        // is neither KITEMLOQUENDOVOICE nor KITEMFUELPRICES. Every other item opens the plain
        // device item details.
        if ((tblItemOnDevice.getSelectionModel().getSelectedItem().getValue().getUpdateDetailsVO() != null)
                && (!(tblItemOnDevice.getSelectionModel().getSelectedItem().getValue().getItemType().getValue()
                        .equals("KITEMLOQUENDOVOICE"))
                && !(tblItemOnDevice.getSelectionModel().getSelectedItem().getValue().getItemType().getValue()
                        .equals("KITEMFUELPRICES")))) {
            // Records this screen as the previous page, so the more-info screen knows where it
            // came from.
            shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE);
            addOnServicesDAO.setMapSelected(
                    tblItemOnDevice.getSelectionModel().getSelectedItem().getValue().getUpdateDetailsVO());
            HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
        } else {
            HomeClientScreenLoader.screenNavigation("views/DeviceItemDetails.fxml", map);
        }
    }

    /*
     * Display size details.
     */
    public void displaySizes() {
        // for USB device
        if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
            // USB devices are checked first, whatever their install location. Otherwise the active
            // location's media type chooses between the hard-disk and other-media details.
            updateDetailsUsbDevice();

        } else {
            // for not tomtom usb device

            DeviceMemoryHandler deviceMemoryHandler = new DeviceMemoryHandler();
            if (globalContext.device().getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK) {
                updateDetailsHardDisk(deviceMemoryHandler);
            } else {
                updateDetailsOtherMediaType(deviceMemoryHandler);
            }

        }
        // disable/anable based on selection.
        removeFromDevice.setDisable(!itemOnDeviceDao.isSelected());
        btnCopyItmToComputer.setDisable(!itemOnDeviceDao.isSelected());
    }

    /**
     * Update the details based on other media types like SD cards...etc.
     * 
     * @param deviceMemoryHandler
     */
    private void updateDetailsOtherMediaType(DeviceMemoryHandler deviceMemoryHandler) {

        // added to check if inserted device is SD card
        setDefaultDeviceLocation(globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().size());
        // Labels and bar widths here come from a fresh DeviceMemoryHandler's internal-memory
        // figures, with the bar scaled to the internal total.
        lblDeviceMemory.setText(":  " + globalContext.homeClientUtil()
                .sizeBytesToMB(String.valueOf(deviceMemoryHandler.getInternalMemoryTotalSize())));
        // The new-item text adds the memory-card selection to the main selection, for example 300
        // MB plus 200 MB shown as 500 MB.
        double selectedNewItemSize =  itemOnDeviceDao.getMemorySelectedItemSize()+ 
                itemOnDeviceDao.getSelectedItemSize() ; 
        lblNewitemSize.setText(globalContext.homeClientUtil()
                .sizeBytesToMB(String.valueOf(selectedNewItemSize)));;
        lblFreeSpaceSize
                .setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(deviceMemoryHandler.getInternalMemoryFreeSize())));
        double installedItemSize = itemOnDeviceDao.getInstalledItemSize()
                + deviceMemoryHandler.getMemoryCardInstalledItemSize();

        // Memory-card installed sizes count only when the device supports SD cards and its slot is
        // occupied; otherwise only the DAO's installed size is shown.
        if (globalContext.redirection().hascapableOfSDCard()
                && !globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
            lblInstalledItemSize
                    .setText(globalContext.homeClientUtil()
                            .sizeBytesToMB(String.valueOf(installedItemSize)));

        } else {
            lblInstalledItemSize.setText(
                    globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getInstalledItemSize())));

        }

        // Free space for the bar is derived as total minus installed, while the free label above
        // uses the handler's free size. With 8000 MB total and 6000 MB installed, 2000 / 8000 ×
        // 950 gives a width of 237.5.
        double freeSpace = deviceMemoryHandler.getInternalMemoryTotalSize()
                - deviceMemoryHandler.getInternalMemoryInstalledItemSize();
        lblSelectedItemSize
                .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getSelectedItemSize())));
        // Each width is the size's share of the internal total times hBoxLength; for example 4000
        // MB installed of 8000 MB gives 475.
        double installPercent = (itemOnDeviceDao.getInternalInstalledItemSize()
                / deviceMemoryHandler.getInternalMemoryTotalSize()) * hBoxLength;
        double freePercent = (Math.abs(freeSpace)
                / deviceMemoryHandler.getInternalMemoryTotalSize()) * hBoxLength;
        double newItemPrecent = (itemOnDeviceDao.getSelectedItemSize()
                / deviceMemoryHandler.getInternalMemoryTotalSize()) * hBoxLength;
        lblIntalledItemIndicator.setPrefWidth(installPercent);
        lblNewItemIndicator.setPrefWidth(newItemPrecent);
        lblFreeSpaceIndicator.setPrefWidth(freePercent);
    }

    /**
     * Update the details if the inserted installlocation is hard disk.
     * 
     * @param deviceMemoryHandler.
     */
    private void updateDetailsHardDisk(DeviceMemoryHandler deviceMemoryHandler) {

        // The first install location is the basis for the name, total and free figures.
        // setDefaultDeviceLocation then overwrites the name with the device text when that
        // location is the only one.
        lblDeviceMemoryName.setText(String.valueOf(globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().get(0).getLocationName()));
        // added to check if inserted device is SD card
        setDefaultDeviceLocation(globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().size());
        lblDeviceMemory.setText(":  " + globalContext.homeClientUtil()
                .sizeBytesToMB(String.valueOf(globalContext.device().getActiveDevice().getInstallLocations()
                        .getInstallLocationList().getItems().get(0).getSizeInBytesTotal())));
        lblFreeSpaceSize
                .setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(globalContext.device().getActiveDevice().getInstallLocations()
                                .getInstallLocationList().getItems().get(0).getSizeInBytesFree())));
        lblSelectedItemSize
                .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getSelectedItemSize())));
        
        double selectedNewItemSize =  itemOnDeviceDao.getMemorySelectedItemSize()+ 
                itemOnDeviceDao.getSelectedItemSize() ; 
        lblNewitemSize.setText(globalContext.homeClientUtil()
                .sizeBytesToMB(String.valueOf(selectedNewItemSize)));;

        // The installed label is set from the DAO plus memory-card sizes. When the SD card slot is
        // occupied, it is overwritten with the DAO plus hard-disk installed size.
        double installedItemSize = itemOnDeviceDao.getInstalledItemSize()
                + deviceMemoryHandler.getMemoryCardInstalledItemSize();
        lblInstalledItemSize
                .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(installedItemSize)));
        if (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
            double installedItemSizes = itemOnDeviceDao.getInstalledItemSize()
                    + deviceMemoryHandler.getHardDiskMemoryInstalledItemSize();
            lblInstalledItemSize.setText(
                    globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(installedItemSizes)));
          
        }

        // Scaled against the first location's total; for example 8000 MB installed of 32000 MB
        // gives 8000 / 32000 × 950 = 237.5.
        double installPercent = (itemOnDeviceDao.getInternalInstalledItemSize()
                / globalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList()
                        .getItems().get(0).getSizeInBytesTotal())
                * hBoxLength;

        // Free bytes of the first location: 20000 MB free of 32000 MB gives 20000 / 32000 ×
        // 950 = 593.75 for the free indicator.
        double freeSpace = globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().get(0).getSizeInBytesFree();

        double freePercent = (Math.abs(freeSpace) / globalContext.device().getActiveDevice()
                .getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesTotal())
                * hBoxLength;
        // A selection of 1600 MB on a 32000 MB location gives a new-item width of 47.5.
        double newItemPrecent = (itemOnDeviceDao.getSelectedItemSize() / globalContext.device()
                .getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0)
                .getSizeInBytesTotal()) * hBoxLength;

        lblIntalledItemIndicator.setPrefWidth(installPercent);
        lblNewItemIndicator.setPrefWidth(newItemPrecent);
        lblFreeSpaceIndicator.setPrefWidth(freePercent);
    }

    /**
     * Getting size and percentage for USB device.
     */
    private void updateDetailsUsbDevice() {

        // USB devices use the generic device text and the device-wide total and free sizes rather
        // than a location's.
        lblDeviceMemoryName.setText(memoryDevice);
        lblDeviceMemory.setText(":  " + globalContext.homeClientUtil()
                .sizeBytesToMB(String.valueOf(globalContext.device().getActiveDevice().getTotalSizeOfDevice())));
        // Installed is the used space of the device plus the active location's used bytes. For
        // example, 4000 MB total, 1000 MB free and 500 MB used give 3500 MB.
        double installedItemSize = (globalContext.device().getActiveDevice()
                .getTotalSizeOfDevice() - globalContext.device().getActiveDevice().getFreeSizeOnDevice())
                + globalContext.device().getActiveInstallLocation().getSizeInBytesUsed();

        lblInstalledItemSize.setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(installedItemSize)));

        lblFreeSpaceSize
                .setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(globalContext.device().getActiveDevice().getFreeSizeOnDevice())));

        lblSelectedItemSize
                .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getSelectedItemSize())));

        // Unlike the other branches, the new-item text here is only the main selection, with no
        // memory-card part.
        lblNewitemSize
                .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getSelectedItemSize())));

        // Usb device with memory card as install location
        if (globalContext.device().getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPECARDREADER) {
            // The cast makes the ratio a floating-point division: 3000 MB used of 4000 MB gives
            // 3000 / 4000 × 950 = 712.5. The free and new-item widths are scaled to the DAO's
            // device memory instead of the device total.
            double cardInstalledItemSize = (double) globalContext.device().getActiveDevice()
                    .getTotalSizeOfDevice() - globalContext.device().getActiveDevice().getFreeSizeOnDevice();
            double installPercent = (cardInstalledItemSize
                    / globalContext.device().getActiveDevice().getTotalSizeOfDevice()) * hBoxLength;
            double freePercent = (Math.abs(globalContext.device().getActiveDevice().getFreeSizeOnDevice())
                    / itemOnDeviceDao.getDeviceMemory()) * hBoxLength;
            double newItemPrecent = (itemOnDeviceDao.getSelectedItemSize() / itemOnDeviceDao.getDeviceMemory())
                    * hBoxLength;

            lblIntalledItemIndicator.setPrefWidth(installPercent);
            lblNewItemIndicator.setPrefWidth(newItemPrecent);
            lblFreeSpaceIndicator.setPrefWidth(freePercent);
        }

        // Usb Device with PND as install Location (can only display installed
        // percentage)
        else {
            // Only the installed width is set here; the new-item and free indicators keep whatever
            // widths they had before.
            double cardInstalledItemSize = (double) globalContext.device().getActiveDevice()
                    .getTotalSizeOfDevice() - globalContext.device().getActiveDevice().getFreeSizeOnDevice();
            double installPercent = (cardInstalledItemSize
                    / globalContext.device().getActiveDevice().getTotalSizeOfDevice()) * hBoxLength;
            lblIntalledItemIndicator.setPrefWidth(installPercent);
           
        }

    }

    /**
     * handle Back Button action.
     * 
     * @param event
     */
    @FXML
    protected void onClickBackButton(ActionEvent event) {
        // Clears the open flag set by itemOnDevice before returning to the dashboard.
        globalContext.setManageMyDeviceOpen(false);
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
    }

    /**
     * handle Remove from device button click.
     * 
     * @param event
     */
    @FXML
    protected void clickButtonRemoveFromDevice(ActionEvent event) {
        // Cleared first so a second click does not stack the earlier checked items. In testing
        // mode the list stays empty.
        selectedItemsList.clear();

        if (!globalContext.isTesting()) {
            selectedItemsList.addAll(itemOnDeviceDao.getCheckedItems());
        }
        globalContext.setManageMyDeviceOpen(false);
        globalContext.stageCentre();
        // calling removeFromDevice() through confirmation box.
        itemOnDeviceDao.setClickButtonCopyItemstoComputer(false);

        // The confirmation box performs the actual removal. The copy flag set to false above is
        // what tells it this is a remove and not a copy.
        if (!globalContext.isTesting()) {
            // Open ConfirmationBox.
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ConfirmationBox.fxml",
                    globalContext.getResources().getString("selectItems.reallyDeleteWarningTitle") + " - "
                            + TOMTOM_HOME,
                    null);
        }
    }

    /**
     * handle BtnCopyItms to Computer click.
     * 
     * @param event
     */
    @FXML
    protected void clickBtnCopyItmToComputer(ActionEvent event) {

        // Collects the names of checked items that carry an incomplete message; any such name
        // blocks the whole copy.
        List<String> itemValue = new ArrayList<>();
        if (!globalContext.isTesting()) {
            // Block login incomplete items from copying to a computer.
            for (LocalItemsVO childLocalItemsVO : itemOnDeviceDao.getCheckedItems()) {
                // Assumes getItemIncompleteMsg returns a non-null string; an empty string means
                // the item may be copied.
                if (!childLocalItemsVO.getItemIncompleteMsg().isEmpty()) {
                    itemValue.add(childLocalItemsVO.getItemName().getValue());
                }
            }
        }

        // With no blocked items, and always in testing mode where nothing is collected, the copy
        // proceeds to the busy screen in copy mode. That mode is marked by the DAO flag and the
        // static string on ManageDeviceBusyChangingController.
        if (itemValue.isEmpty()) {
            globalContext.setManageMyDeviceOpen(false);
            globalContext.stageCentre();
            itemOnDeviceDao.setClickButtonCopyItemstoComputer(true);
            ManageDeviceBusyChangingController.manageMyDeviceString = "copytocomputer";
            HomeClientScreenLoader
                    .screenNavigation("views/ManageDeviceBusyChange.fxml", map);
        } else {
            // Map to identify whether error is coming on screen.
            map.put("itemondevice", true);
            // The warning screen must be loaded first: its controller is looked up from
            // controllerMap right after, and the lookup depends on that load having registered it.
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen(
                    "views/modal/Warning.fxml",
                    globalContext.getResources().getString("ttTask.loginChangedWarning.title") + " - "
                            + TOMTOM_HOME,
                    map);    
            // Show the names of the blocked items in the warning.
            WarningController warningController = (WarningController) globalContext.controllerMap()
                    .get(WarningController.class.getName());
            
            
            // Names are joined one per line, so blocked items "A" and "B" become "A\nB" in the
            // formatted message.
            String result = itemValue.stream().collect(Collectors.joining("\n"));
            
            Text t = new Text(String.format(
                    globalContext.getResources().getString("selectItems.copyNotAllowed.message"), result));
            // The message is appended to the warning's text flow rather than replacing its
            // contents.
            warningController.txtflowMsg.getChildren().add(t);

        }
    }

    /** Get remFromComputer. */
    public static boolean isRemFromComputer() {
        // Static accessor for the shared flag; it reads the same value whichever instance set it.
        return remFromComputer;
    }

    public static void setRemFromComputer(boolean remFromComputer) {
        ItemOnDeviceController.remFromComputer = remFromComputer;
    }

    /**
     * Method for adding location column.
     */
    private void addLocationColumn() {
        // The condition holds exactly when getHasEmptySDCardSlot is false, whether or not the
        // device supports SD cards.
        if ((globalContext.redirection().hascapableOfSDCard())
                && (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot())
                || (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot())) {
            // Index 4 requires the table to hold at least four columns at this point.
            tblItemOnDevice.getColumns().add(4, columnLocation);
            columnLocation.setCellFactory(col -> new TreeTableCell<LocalItemsVO, String>() {
                @Override
                protected void updateItem(String image, boolean empty) {
                    super.updateItem(image, empty);
                    if (empty) {
                        setGraphic(null);

                    } else {
                        LocalItemsVO localItemLocation = getTreeTableRow().getItem();
                        // Parent rows and items without a location show nothing; other rows show
                        // the location text in a padded label.
                        if ((localItemLocation != null) && (!localItemLocation.isParent())) {
                            if (localItemLocation.getItemlocation() != null) {
                                Label lblLocation = new Label();
                                lblLocation.setPadding(new Insets(15, 15, 15, 15));
                                lblLocation.setText(localItemLocation.getItemlocation().getValue());
                                setGraphic(lblLocation);
                            } else {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }

                }
            });
        }
    }

    /**
     * Fills the secondary bar, scaled to hBoxUsbMemory's preferred width rather than hBoxLength,
     * and re-evaluates the action buttons.
     */
    public void memorySizes(int installLocationSize) {
        DeviceMemoryHandler deviceMemoryHandler = new DeviceMemoryHandler();

        double lengthUSBMemory = hBoxUsbMemory.getPrefWidth();
        // Both labels start at the memory-card selection; some branches below overwrite the
        // new-item text with a larger sum.
        lblSelectedItemSizeUSB
                .setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(itemOnDeviceDao.getMemorySelectedItemSize())));
        lblNewitemSize
                .setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(itemOnDeviceDao.getMemorySelectedItemSize())));
        if ((globalContext.device().getActiveDevice() != null)
                && (globalContext.device().getActiveDevice().getIsUSBDevice())) {
            double installPercent;
            double freePercent;
            double newItemPrecent;
            // checking usb device with install location as SD card/ usb
            // device.
            if (globalContext.device().getActiveInstallLocation()
                    .getMediaType() == TtIMediaType.KMEDIATYPECARDREADER) {
                // A USB device on a card reader shows internal-memory figures under the USB memory
                // text.
                lblUSBMemory.setText(memoryUsb);
                lblUSBMemorySize.setText(":  " + String.format(
                        globalContext.getResources().getString(TTITEM_SIZE_MB),
                        globalContext.homeClientUtil()
                                .sizeConversionToMB(String.valueOf(deviceMemoryHandler.getInternalMemoryTotalSize()))));
                lblFreeSpaceSizeUSB
                        .setText(String.format(
                                globalContext.getResources().getString(TTITEM_SIZE_MB),
                                globalContext.homeClientUtil()
                                        .sizeConversionToMB(String.valueOf(deviceMemoryHandler.getInternalMemoryFreeSize()))));
                lblInstalledItemSize
                        .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(itemOnDeviceDao.getInstalledItemSize())));

                
                // The USB branches scale every width to the DAO's device memory. For example, 1000
                // MB installed of 4000 MB on a 300-wide box gives 75.
                installPercent = (itemOnDeviceDao
                        .getInstalledItemSize() / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;
                freePercent = (Math.abs(deviceMemoryHandler.getInternalMemoryFreeSize())
                        / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;
                newItemPrecent = (itemOnDeviceDao.getMemorySelectedItemSize()
                        / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;

            } else {
                lblInstalledItemSize
                        .setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(
                                itemOnDeviceDao.getInstalledItemSize())));

                installPercent = (itemOnDeviceDao
                        .getInstalledItemSize() / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;
                freePercent = (Math.abs(deviceMemoryHandler.getHardDiskMemoryFreeSize())
                        / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;
                newItemPrecent = (itemOnDeviceDao.getMemorySelectedItemSize()
                        / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;

            }

            lblInstallItemUSBIndication.setPrefWidth(installPercent);
            lblNewItemUSBIndication.setPrefWidth(newItemPrecent);
            iblFreeSpaceUSBIndication.setPrefWidth(freePercent);

        } else {
            // tomtom normal device
            double newItemPrecent;
            double installPercent;
            double freePercent;
            // A null active install location falls through to the memory-card branch.
            if (globalContext.device().getActiveInstallLocation() != null && globalContext.device()
                    .getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK) {
                lblUSBMemory.setText(String.valueOf(memoryUsb));
               // When the SD card slot is occupied, the active location's name replaces the USB
               // text, and the new-item label adds the main selection to the memory-card
               // selection.
               if (!globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
                        lblUSBMemory.setText(
                                String.valueOf(
                                        globalContext.device().getActiveInstallLocation().getLocationName()));
                        newItemPrecent = itemOnDeviceDao.getMemorySelectedItemSize() / itemOnDeviceDao.getDeviceMemory()
                                * lengthUSBMemory;
                        
                        double selectedNewItemSize =  itemOnDeviceDao.getMemorySelectedItemSize()+ 
                                itemOnDeviceDao.getSelectedItemSize() ; 
                        lblNewitemSize.setText(globalContext.homeClientUtil()
                                .sizeBytesToMB(String.valueOf(selectedNewItemSize)));
                    
                } else {
                    newItemPrecent = itemOnDeviceDao.getMemorySelectedItemSize() / itemOnDeviceDao.getDeviceMemory()
                            * lengthUSBMemory;
                }
                // for Hard disk Memory case
                double installedItemSize;
                
                installedItemSize = itemOnDeviceDao.getInstalledItemSize()
                        + deviceMemoryHandler.getHardDiskMemoryInstalledItemSize();
                lblInstalledItemSize
                        .setText(globalContext.homeClientUtil()
                                .sizeBytesToMB(String.valueOf(installedItemSize)));

                // The installed width leaves out the selected part, which the new-item indicator
                // shows instead. For example, 3000 MB installed with 500 MB selected of 10000 MB
                // on a 300-wide box gives widths of 75 and 15.
                double updatedInstallItemSize = deviceMemoryHandler.getHardDiskMemoryInstalledItemSize()
                        - itemOnDeviceDao.getMemorySelectedItemSize();
                installPercent = (updatedInstallItemSize / itemOnDeviceDao.getDeviceMemory())
                        * lengthUSBMemory;
                freePercent = (Math.abs(deviceMemoryHandler.getHardDiskMemoryFreeSize())
                        / itemOnDeviceDao.getDeviceMemory()) * lengthUSBMemory;
               
            } else {
                // for Memory card
                double installedItemSize;
               
                // The memory-card branch scales its widths to the card's own total rather than to
                // the DAO's device memory.
                installedItemSize = itemOnDeviceDao.getInstalledItemSize()
                            + deviceMemoryHandler.getMemoryCardInstalledItemSize();
               
                
                double selectedNewItemSize =  itemOnDeviceDao.getMemorySelectedItemSize()+ 
                        itemOnDeviceDao.getSelectedItemSize() ; 
                lblNewitemSize.setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(selectedNewItemSize)));
                lblInstalledItemSize.setText(globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(installedItemSize)));
                
                // With 2000 MB installed on the card, 400 MB selected and an 8000 MB card on a
                // 300-wide box, the installed width is 1600 / 8000 × 300 = 60.
                double updatedInstallItemSize = deviceMemoryHandler.getMemoryCardInstalledItemSize()
                        - itemOnDeviceDao.getMemorySelectedItemSize();
                installPercent = (updatedInstallItemSize / deviceMemoryHandler.getMemoryCardTotalSize())
                        * lengthUSBMemory;
                freePercent = (Math.abs(deviceMemoryHandler.getMemoryCardFreeSize())
                        / deviceMemoryHandler.getMemoryCardTotalSize()) * lengthUSBMemory;
                newItemPrecent = (itemOnDeviceDao.getMemorySelectedItemSize()
                        / deviceMemoryHandler.getMemoryCardTotalSize()) * lengthUSBMemory;
            }

            lblInstallItemUSBIndication.setPrefWidth(installPercent);
            lblNewItemUSBIndication.setPrefWidth(newItemPrecent);
            iblFreeSpaceUSBIndication.setPrefWidth(freePercent);
        }
        // disable/anable based on selection.
        removeFromDevice.setDisable(!itemOnDeviceDao.isSelected());
        // Repeated here because memorySizes can run from displayDeviceType without displaySizes.
        btnCopyItmToComputer.setDisable(!itemOnDeviceDao.isSelected());

    }

    /**
     * set default device Location.
     * 
     * @param installLocationSize
     */
    protected void setDefaultDeviceLocation(int installLocationSize) {
        // Only a device with exactly one install location gets the generic device text; otherwise
        // the name set earlier stays.
        if (installLocationSize == 1) {
            lblDeviceMemoryName.setText(memoryDevice);
        }
    }

}
