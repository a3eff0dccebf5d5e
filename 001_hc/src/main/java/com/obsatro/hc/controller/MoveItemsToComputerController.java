/*
 * Shows a checkable table of items to move off the device to the computer, then hands the chosen
 * ones to the download-and-install screen. doInitialize fills the list from the confirmation box's
 * free-up-space selection or else from the device's zone map. It shows the language column only
 * when voices are present and builds the cell renderers. Continue and Don't Move both run
 * selectedItemForDelete, which builds the static ttiFinalList from every listed item or only the
 * checked ones, depending on the button. Clicking a row opens the item details view. Device
 * notifications lead to the disconnect screen or to the card-insert handling.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class MoveItemsToComputerController extends BaseController {

    @FXML
    private Label labelInfo;

    @FXML
    private Button btnDontMove;

    @FXML
    private Button btnContinue;

    @FXML
    private TableView<LocalItemsVO> tableviewMoveItems;

    @FXML
    private TableColumn<Object, String> columnImage;

    @FXML
    private TableColumn<LocalItemsVO, String> columnName;

    @FXML
    private TableColumn<LocalItemsVO, String> columnLanguage;

    
    @FXML
    private TableColumn<Object, String> columnSize;

    @FXML
    private TableColumn<LocalItemsVO, Boolean> columnCheck;

    private ObservableList<LocalItemsVO> itemListMoveToComp = FXCollections.observableArrayList();

    /**
     * Static, so the last list built outlives this controller instance; it is exposed through
     * getTtiDelItems.
     */
    protected static TtIDeviceItemList ttiFinalList;

    /**
     * Set on a single row click just before navigating to the details view, and exposed through
     * getLocalItemsVO.
     */
    private LocalItemsVO localItemsVO;

    protected List<LocalItemsVO> liAllItems = new ArrayList<>();

    @FXML
    private Group groupShopingCartIndi;

    @FXML
    private Label labelCartVal;

    /**
     * Resolved once, when the instance is created, from the global controller map keyed by the
     * class name; doInitialize tolerates a null result.
     */
    private ConfirmationBoxController confirmationBoxController = 
            (ConfirmationBoxController) globalContext.controllerMap().get(ConfirmationBoxController.class.getName());

    /**
     * Captured at initialize so update() can pass along the install location that was active
     * before the device change.
     */
    private TtIInstallLocation lastActiveInstallLocation;

    /**
     * Set only by Don't Move, or through the setter. While true, selectedItemForDelete sends the
     * whole list instead of only the checked rows.
     */
    private boolean btnDontMoveClicked;

    /**
     * Becomes true at the first voice item found and otherwise stays false, which hides the
     * language column.
     */
    private boolean isVoicesPresent;

    public boolean isBtnDontMoveClicked() {
        return btnDontMoveClicked;
    }

    public void setBtnDontMoveClicked(boolean btnDontMoveClicked) {
        this.btnDontMoveClicked = btnDontMoveClicked;
    }

    public TtIDeviceItemList getTtiDelItems() {
        return ttiFinalList;
    }

    /**
     * @return the {@link LocalItemsVO}
     */
    public LocalItemsVO getLocalItemsVO() {

        return localItemsVO;
    }

    @Override
    public void doInitialize() {
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        lastActiveInstallLocation = globalContext.device().getActiveInstallLocation();
        // Marks a busy change in progress; both button handlers clear it before leaving the
        // screen.
        checkBoxLoginService.setBusyChangingInProgress(true);
        try {
        columnName.getStyleClass().add("col-header-left");

        // Drops checked items left from an earlier pass.
        liAllItems.clear();
        // The free-up-space selection takes priority over the zone map, and the move-zone-map flag
        // records which source filled the list. With neither source, the list stays empty and the
        // flag is untouched.
        if (confirmationBoxController != null && confirmationBoxController.getSelectItemForFreeUpSpace() != null) {
        	itemListMoveToComp.addAll(confirmationBoxController.getSelectItemForFreeUpSpace());
        	updateMyDeviceDAO.setMoveZoneMapScreen(false);
            } else if(updateMyDeviceDAO.getZoneMapOnDevice() != null) {
                updateMyDeviceDAO.setMoveZoneMapScreen(true);
                itemListMoveToComp.add(updateMyDeviceDAO.getZoneMapOnDevice());
            }
            
        // The language column is only shown when voices are among the items
        for (LocalItemsVO checkedItems : itemListMoveToComp) {

            // Compared case-insensitively with the localized plural voice type. For example, two
            // maps plus one voice turns the column on.
            if (checkedItems.getItemType().getValue()
                    .equalsIgnoreCase(globalContext.getResources().getString("itemTypes.voicePlural"))) {
                isVoicesPresent = true;
                  break;
                }
        }

        columnLanguage.setVisible(isVoicesPresent);

        // For an empty list no cell factories are set and only Don't Move is disabled, leaving
        // Continue as the way out.
        if (!itemListMoveToComp.isEmpty()) {

           
            columnName.setCellValueFactory(cellData -> cellData.getValue().getItemName());

            columnLanguage.setCellValueFactory(cellData -> cellData.getValue().getItemlanguage());
            columnLanguage.setCellFactory(col -> new TableCell<LocalItemsVO, String>() {

                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {

                        // The label text comes from the row item, not the cell value, via the key
                        // "language.code." plus the item's language code (code "en" gives
                        // "language.code.en"). A null code leaves the label blank.
                        LocalItemsVO localItems = getTableRow().getItem();
                        if (localItems != null) {
                            Label lblLanguage = new Label();

                            if (localItems.getItemlanguage() != null && localItems.getItemlanguage().getValue() != null) {
                                lblLanguage.setText(globalContext.getResources()
                                        .getString("language.code." + localItems.getItemlanguage().getValue()));
                                lblLanguage.setPadding(new Insets(0, 0, 0, 5));
                            }

                            setGraphic(lblLanguage);
                        } else {
                            setGraphic(null);
                        }
                    }
                }
            });

            // Size and image columns are set up by the shared ColumnHelper for local item VOs.
            new ColumnHelper().setColumnSize(columnSize, HomeClientConstants.VoType.LOCAL_ITEMS_VO);

            // Binds each checkbox to the item's onHold property.
            columnCheck.setCellValueFactory(new PropertyValueFactory<>("onHold"));

            columnName.setCellFactory(col -> new TableCell<LocalItemsVO, String>() {

                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {

                        // A name cell stacks two rows: the supplier logo beside the name, then the
                        // formatted description beside an underlined, hand-cursor "more info"
                        // label.
                        LocalItemsVO localItemsVO = getTableRow().getItem();
                        if (localItemsVO.getItemName() != null) {
                            Label labelname = new Label();
                            Label lblmoreinfo = new Label(
                                    globalContext.getResources().getString("ttitemlistbox.moreinfo.label"));
                            Label lblDetails = new Label();
                            lblDetails.setText(globalContext.homeClientUtil()
                                    .formDescriptionForTable(localItemsVO.getItemDescription().getValue()));
                            lblmoreinfo.setUnderline(true);
                            lblmoreinfo.setCursor(Cursor.HAND);
                            labelname.setText(item);
                            labelname.setId("lblName");
                            ImageView imageViewTomTom = new ImageView(globalContext.homeClientUtil()
                                    .getImage("/img/tomtom_supplier_icon_logo2.0.png"));
                            imageViewTomTom.setFitHeight(19.0);
                            imageViewTomTom.setFitWidth(18.0);
                            HBox hboxItemDetailImage = new HBox();
                            hboxItemDetailImage.setSpacing(3.0);
                            hboxItemDetailImage.getChildren().addAll(imageViewTomTom, labelname);
                            VBox vboxItemDetails = new VBox();
                            HBox detailMoreInfo = new HBox();
                            detailMoreInfo.getChildren().addAll(lblDetails, lblmoreinfo);
                            vboxItemDetails.getChildren().addAll(hboxItemDetailImage, detailMoreInfo);
                            setGraphic(vboxItemDetails);
                            lblmoreinfo.setId("lblPrivacy");
                        } else {
                            setGraphic(null);
                        }
                    }
                }
            });
            new ColumnHelper().setColumnImage(columnImage, HomeClientConstants.VoType.LOCAL_ITEMS_VO);

            tableviewMoveItems.setItems(itemListMoveToComp);
            // A CheckBoxTableCell accepts clicks only when the table is editable.
            tableviewMoveItems.setEditable(true);

            // Continue is enabled only while at least one item is checked
            columnCheck.setCellFactory(CheckBoxTableCell.forTableColumn((Callback<Integer, ObservableValue<Boolean>>) index -> {
                boolean checkCondition = false;
                for (int i = 0; i < itemListMoveToComp.size(); i++) {
                    if (itemListMoveToComp.get(i).getOnHold().equals(true)) {
                        checkCondition = true;
                    }
                }

                if (!checkCondition) {
                    btnContinue.setDisable(true);
                } else {
                    btnContinue.setDisable(false);
                }
                return itemListMoveToComp.get(index).onHoldProperty();
            }));

        } else {
            btnDontMove.setDisable(true);
        }

     
        // Constrained resize spreads the table width over the visible columns, so hiding the
        // language column widens the others.
        tableviewMoveItems.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        openSelectedItem();
        } catch (Exception e) {
        	// Any failure while building the table is logged, and the screen may be left partly
        	// set up.
        	LOGGER.error("Not able to load the UI and UI message is {} ", e);
        }
    }

    @FXML
    protected void clickBtnDontMove(ActionEvent event) {
        LOGGER.debug("clickBtnDontMove");
        checkBoxLoginService.setBusyChangingInProgress(false);
        // Recorded before the shared path so selectedItemForDelete sends every listed item,
        // whatever is checked.
        btnDontMoveClicked = true;
        selectedItemForDelete();
    }

    private void selectedItemForDelete() {

        // With no active device nothing can be removed from it, so the disconnect screen is shown
        // and no list is built.
        if (globalContext.device().getActiveDevice() == null) {
            HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);

        } else {

            ObservableList<LocalItemsVO> dataListRemove = FXCollections.observableArrayList();

            for (LocalItemsVO item : itemListMoveToComp) {

                if (item.getOnHold()) {
                    dataListRemove.add(item);

                }
            }

            liAllItems.clear();
            liAllItems.addAll(dataListRemove);

            HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
            // Don't Move uses the full list regardless of checkboxes, while Continue uses only the
            // checked items. For example, three listed with one checked gives a one-item list.
            if (btnDontMoveClicked) {
                ttiFinalList = clientLocalItemsServiceImpl.getSelectedDeviceItemList(itemListMoveToComp);
            } else {
                ttiFinalList = clientLocalItemsServiceImpl.getSelectedDeviceItemList(liAllItems);
            }

            HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);

        }

    }

    @FXML
    protected void clickBtnContunue(ActionEvent event) {
        LOGGER.debug("clickBtnContunue");
        checkBoxLoginService.setBusyChangingInProgress(false);
        selectedItemForDelete();

    }

    private void openSelectedItem() {
        tableviewMoveItems.setRowFactory(rows -> {
            TableRow<LocalItemsVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // On a single click on a non-empty row, this view is stored as the redirect
                // target, then details open for the selected item.
                if (event.getClickCount() == 1 && (!row.isEmpty())) {
                    globalContext.setRedirectUI("views/MoveItemsToComputer.fxml");
                    localItemsVO = tableviewMoveItems.getSelectionModel().getSelectedItem();
                    HomeClientScreenLoader.screenNavigation("views/DeviceItemDetails.fxml", map);
                }
            });
            return row;
        });

    }

    /**
     * onClick Event of shopping cart
     * @param event
     */
    @FXML
    protected void shoppingCartClicked(MouseEvent event) {

        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only device notifications act. Losing the device goes to the disconnect screen. If a
        // device is present, the earlier install location and the total selected download size go
        // to the card-insert redirection helper.
        if (o instanceof DeviceObservable && (globalContext.device().getActiveDevice() == null)) {
            HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
        } else if (o instanceof DeviceObservable && (globalContext.device().getActiveDevice() != null)) {
            globalContext.homeClientUtil().redirectionOnInsertingSDCard(lastActiveInstallLocation,
                    updateMyDeviceDAO.getTotalSelectedItemSizeToDownload());
        }
    }
}
