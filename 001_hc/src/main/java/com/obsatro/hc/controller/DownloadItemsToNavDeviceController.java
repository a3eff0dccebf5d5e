/*
 * Lets the user choose which items from the activation download list go onto the connected
 * navigation device, then sends them to the install screen or to the storage-check screens.
 * doInitialize moves its setup into Platform.runLater. There it removes items the device already
 * holds at the same or a newer version, fills the table and builds a checkbox for each row. Each
 * checkbox writes its state back as the onHold flag on the matching download-list entries. Install
 * Now first refreshes the licensed zones from the account service, then freeUpSpaceRedirection
 * adds up the sizes of the on-hold items and chooses a path by size and SD card capability. The
 * shared map of screen parameters is passed to every screen this controller opens, and update
 * reacts to device connect and disconnect events and to the login state.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ActivationCodeHelper;
import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.ui.dao.UseMyActivationDAO;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.toc.Home2;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.Utilities;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIInstallLocation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.xml.bind.JAXBException;

import org.apache.http.concurrent.FutureCallback;

public class DownloadItemsToNavDeviceController extends BaseController {

    @FXML
    private Button backButton;
    @FXML
    private Button installLaterButton;
    @FXML
    private Button installNowButton;
    @FXML
    private TableView<ItemDetailsVO> downloadItemToNavTableview;
    @FXML
    private TableColumn<Object, String> columnImage;
    @FXML
    private TableColumn<ItemDetailsVO, String> columnName;
    @FXML
    private TableColumn<Object, String> columnSize;
    @FXML
    private TableColumn<Object, String> columnLocation;
    @FXML
    private TableColumn<ItemDetailsVO, String> colCheck;
    /**
     * Table placeholder: first the progress label from setProgressBar, then replaced by the
     * no-items label in setNoContent when the filtered list is empty.
     */
    private Label lblLoading;
    /**
     * Running total of the parsed sizes of on-hold items, reset at the start of each
     * freeUpSpaceRedirection; checkSelectedItemSize and checkSDCardFlow read it, so they must run
     * after the total is built.
     */
    private Double selectedMapSize = 0.0d;
    /**
     * Item type value that validateCheckBox and setCheckBoxValue compare against to single out
     * safety camera items.
     */
    private String safetyCamera = "safetycamera";

    @Override
    protected void doInitialize() {
        downloadItemToNavTableview.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        ProgressBar progressBarDownloadItem = new ProgressBar();
        // Both install buttons stay disabled while the DAO has no checked items; this runs again
        // inside runLater once the parameters are loaded.
        handleCheckboxEvents(useMyActivationDAOInstance.getCheckedItems().isEmpty());
        lblLoading = setProgressBar(progressBarDownloadItem);
        downloadItemToNavTableview.setPlaceholder(lblLoading);
        // Detaches the controllers of the two earlier screens from observation so they stop
        // reacting to device events while this screen is shown.
        deleteObservers((Observer) globalContext.controllerMap().get(CheckingYourNavigationDeviceController.class.getName()));
        deleteObservers((Observer) globalContext.controllerMap().get(ConfirmationOfActivationController.class.getName()));
        // Runs later on the FX application thread; the map read here is the parameter map every
        // later navigation call passes on.
        Platform.runLater(() -> {
            map = getParams();
            initializeCheckBox();
            handleCheckboxEvents(useMyActivationDAOInstance.getCheckedItems().isEmpty());
            downloadItemToNavTableview.setEditable(true);
            // Mutates the DAO download list in place before it is read, so the empty check and the
            // table rows both see the filtered list; if the device already holds every item, the
            // no-content placeholder is shown.
            filterMapFromDevice(useMyActivationDAOInstance.getDownloadList());
            if (useMyActivationDAOInstance.getDownloadList().isEmpty()) {
                setNoContent();
            } else {
                // The table shows the same ItemDetailsVO objects as the DAO list, so onHold
                // changes made by the checkboxes are visible to freeUpSpaceRedirection.
                downloadItemToNavTableview.setItems(FXCollections.observableArrayList(useMyActivationDAOInstance.getDownloadList()));
                purchaseMapsDAOInstance.setReloadDataRequired(true);
                mapSelected();
                ColumnHelper columnHelper = new ColumnHelper();
                columnHelper.setColumnName(columnName);
                columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
                columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);
                columnHelper.setColumnLocation(columnLocation);
            }
        });
    }


    private void initializeCheckBox() {
        // Each updateItem builds a new CheckBox with its own listener from the row's item; the
        // cell's String value is not used.
        colCheck.setCellFactory(col -> new TableCell<ItemDetailsVO, String>() {
            @Override
            protected void updateItem(String image, boolean empty) {
                super.updateItem(image, empty);
                if (empty) {
                    setGraphic(null);
                } else {
                    ItemDetailsVO itemDetailsVO = getTableRow().getItem();
                    if (itemDetailsVO != null) {
                        CheckBox checkBox = new CheckBox();
                        String labelText = itemDetailsVO.getCheckBoxText() != null ? itemDetailsVO.getCheckBoxText()
                                : "";
                        setCheckBoxValue(itemDetailsVO, checkBox, labelText);
                        validateCheckBox(itemDetailsVO, checkBox);
                        // Matches entries by title rather than identity, so every download-list
                        // entry with the same title gets the new onHold value.
                        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                            for (ItemDetailsVO item : useMyActivationDAOInstance.getDownloadList()) {
                                if (item.getTitle().equals(itemDetailsVO.getTitle())) {
                                    item.setOnHold(newValue);
                                }
                            }
                        });
                        setGraphic(checkBox);
                    }
                }
            }
        });
    }

    /**
     * Disables the checkbox of an unselected item when the item has an error message, or when it
     * is installable and either is not a safety camera or is a safety camera on a device whose
     * serial does not start with "TP". A selected item stays enabled so it can be cleared.
     * Example: an installable "map" item with onHold false is disabled. The serial check needs an
     * active device whenever an installable safety camera item is rendered.
     */
    private void validateCheckBox(ItemDetailsVO itemDetailsVO, CheckBox checkBox) {
        if ((!itemDetailsVO.getIsInstallable().isEmpty() && (!itemDetailsVO.getItemType().equals(safetyCamera) || ((itemDetailsVO.getItemType().equals(safetyCamera)) && (!DeviceObservable.getInstance().getActiveDevice().getSerial().startsWith("TP")))))
                || (!itemDetailsVO.getErrorMessage().isEmpty())) {
            checkBox.setDisable(!itemDetailsVO.getOnHold());
        }
    }


    /**
     * The item's own text is kept only when it equals the install-later resource string and the
     * item either has an error message or passes the same installable test as validateCheckBox.
     * Any other text, including an empty one, becomes the continue label.
     */
    private void setCheckBoxValue(ItemDetailsVO itemDetailsVO, CheckBox checkBox, String labelText) {
        if (labelText.equals(globalContext.getResources().getString("selectInstall.later")) && !itemDetailsVO.getErrorMessage().isEmpty()) {
            checkBox.setText(labelText);
        } else if (labelText.equals(globalContext.getResources().getString("selectInstall.later")) && (!itemDetailsVO.getIsInstallable().isEmpty() && (!itemDetailsVO.getItemType().equals(safetyCamera) || ((itemDetailsVO.getItemType().equals(safetyCamera)) && (!DeviceObservable.getInstance().getActiveDevice().getSerial().startsWith("TP")))))) {
            checkBox.setText(labelText);

        } else {
            checkBox.setText(globalContext.getResources().getString("downloadPromotions.continue.label"));
        }

        // Initial tick comes from onHold, so a re-rendered cell shows the flag last set by a
        // listener.
        checkBox.setSelected(itemDetailsVO.getOnHold());
    }


    /**
     * set no item content as placeholder
     */
    private void setNoContent() {
        // Replaces the loading label so an empty table explains that there are no items.
        lblLoading = new Label(globalContext.getResources().getString("ttitemlist.no.items.label"));
        lblLoading.setId("lblLoadingNoItem");
        downloadItemToNavTableview.setPlaceholder(lblLoading);
    }

    /**
     * A single click on a non-empty row opens details for the selected item: items of type
     * zipcode, in any letter case, open the add-on services info screen, and all other items open
     * the map details window with a redirect back to this screen.
     */
    private void mapSelected() {
        downloadItemToNavTableview.setRowFactory(rows -> {
            TableRow<ItemDetailsVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 1 && (!row.isEmpty())) {
                    shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DOWNLOAD_ACTIVATION_CODE);
                    if (downloadItemToNavTableview.getSelectionModel().getSelectedItem().getItemType().equalsIgnoreCase("zipcode")) {
                        addOnServicesDAO.setMapSelected(downloadItemToNavTableview.getSelectionModel().getSelectedItem());
                        HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
                    } else {
                        globalContext.setRedirectUI("views/DownloadItemsToNavDevice.fxml");
                        useMyActivationDAOInstance.setMapSelected(downloadItemToNavTableview.getSelectionModel().getSelectedItem());
                        HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
                    }
                }
            });
            return row;
        });
    }

    @FXML
    protected void onClickInstallNow() {
        int selectedMapCount = 0;
        int actuallMapCount = 0;
        List<ItemDetailsVO> listofUpdateDetails = new ArrayList<>();
        if (DeviceObservable.getInstance().getActiveDevice() == null) {
            HomeClientScreenLoader.screenNavigation("views/UseActivationCodeDevDisconnect.fxml", map);
        } else {
            if (useMyActivationDAOInstance.getDownloadList().isEmpty()) {
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
            } else {
                globalContext.getControllerNavigations().add("views/DownloadItemsToNavDevice.fxml");
                this.callAccountLicensedForZones(new FutureCallback<Boolean>() {
                    @Override
                    public void completed(Boolean result) {
                        freeUpSpaceRedirection(selectedMapCount, actuallMapCount, listofUpdateDetails);
                    }

                    @Override
                    public void failed(final Exception ex) {
                        globalContext.setRedirectUI("views/DownloadItemsToNavDevice.fxml");
                        ((HomeClientException) ex).setSeverity(1100);
                        ExceptionUtil.getInstance()
                                .showAndReportException(ex);
                        LOGGER.error("Exception while getting callAccountLicensedForZones: {}", ex);
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Getting callAccountLicensedForZones cancelled");
                    }
                });
            }

        }
    }

    /**
     * Collects every on-hold item into listofUpdateDetails and the auto-update preferred list,
     * adds their sizes and counts them. Example: three on-hold items sized "120.5", "0.0" and "",
     * where the first two have a map, give selectedMapSize 120.5, selectedMapCount 3 and
     * actuallMapCount 2.
     */
    protected void freeUpSpaceRedirection(int selectedMapCount, int actuallMapCount, List<ItemDetailsVO> listofUpdateDetails) {
        selectedMapSize = 0.0d;
        // A fresh list each run keeps items from an earlier click from piling up in the preferred
        // list.
        globalContext.gettingAutoUpdateDao().setPreferredMapData(FXCollections.observableArrayList());
        for (ItemDetailsVO detailsVO : useMyActivationDAOInstance.getDownloadList()) {
            if (detailsVO.getOnHold()) {
                if (detailsVO.getMap() != null) {
                    actuallMapCount++;
                }
                listofUpdateDetails.add(detailsVO);
                globalContext.gettingAutoUpdateDao().getPreferredMapData().add(detailsVO);
                // Empty and "0.0" sizes are skipped; any other text must parse as a double or
                // parseDouble throws NumberFormatException.
                if (!detailsVO.getSize().isEmpty() && !detailsVO.getSize().equals("0.0")) {
                    selectedMapSize += Double.parseDouble(detailsVO.getSize());
                }
                selectedMapCount++;
            }
        }
        List<ItemDetailsVO> mapItems = globalContext.gettingAutoUpdateDao()
                .getPreferredMapData()
                .stream()
                .filter(p -> p.getMap() != null)
                .collect(Collectors.toList());

        // With exactly one map item chosen, that item is recorded as the single map to download.
        if (actuallMapCount == 1 && (mapItems.size() == 1)) {
            updateMyDeviceDAO.setSelectedMapToDownload(mapItems.get(0));
        }
        List<ItemDetailsVO> listOfItemsToDownload;

        if (actuallMapCount == 1) {
            listOfItemsToDownload = globalContext.gettingAutoUpdateDao().getPreferredMapData()
                    .stream().filter(ItemDetailsVO::getOnHold).collect(Collectors.toList());
        } else {
            listOfItemsToDownload = globalContext.gettingAutoUpdateDao().getPreferredMapData()
                    .stream().filter(ItemDetailsVO::getOnHold).collect(Collectors.toList());
        }
        // Holds the on-hold preferred items for the redirection checks; the success branch below
        // overwrites it with listofUpdateDetails.
        globalContext.setListOfUpdateDetailsVO(listOfItemsToDownload);
        if (!globalContext.isTesting() && (globalContext.device().getActiveDevice().getIsUSBDevice())) {
            // For a USB device outside testing, the installed map size is subtracted, with zero as
            // the lowest result. Example: 300 selected and 120 installed give 180; 100 selected
            // and 120 installed give 0.
            selectedMapSize = selectedMapSize > Double.valueOf(globalContext.redirection().getInstalledMapSize()) ? selectedMapSize - Double.valueOf(globalContext.redirection().getInstalledMapSize()) : 0.0;
        }
        LOGGER.debug("actualmapcount {}", actuallMapCount);
        // When redirectForSuccess accepts the size, the user goes straight to download and
        // install; otherwise the size, the map count and the redirect key are put into the map for
        // the storage screens.
        if (globalContext.redirection().redirectForSuccess(selectedMapSize, map)) {
            globalContext.setListOfUpdateDetailsVO(listofUpdateDetails);
            globalContext.setRedirectUI("views/UseMyActivationCode.fxml");
            HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
        } else {
            TtIInstallLocation ttIInstallLocation = DeviceObservable.getInstance().getActiveInstallLocation();
            map.put("selectedItemSize", selectedMapSize);
            map.put("actualMapCount", actuallMapCount);
            map.put("redirectUI", "UseMyActivation");
            updateMyDeviceDAO.setListOfSelectedMaps(globalContext.gettingAutoUpdateDao().getPreferredMapData());
            // A USB device gets the total-size check first, and any other device goes straight to
            // the SD card flow; in testing mode neither runs.
            if (!globalContext.isTesting() && (DeviceObservable.getInstance().getActiveDevice().getIsUSBDevice())) {
                checkSelectedItemSize(selectedMapCount, actuallMapCount);
            } else if (!globalContext.isTesting()) {
                LOGGER.debug("Pnd device connected, selected map size {}, Device memory {}, Device free space {}", selectedMapSize,
                        globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(ttIInstallLocation.getSizeInBytesTotal())),
                        globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(ttIInstallLocation.getSizeInBytesFree())));
                checkSDCardFlow(selectedMapCount, actuallMapCount);
            }
        }
    }

    private void checkSelectedItemSize(final int selectedMapCount, final int actuallMapCount) {
        // The >= comparison means a selection exactly equal to the device's total size also opens
        // the not-enough-memory popup.
        if (selectedMapSize >= DeviceObservable.getInstance().getActiveDevice().getTotalSizeOfDevice()) {
            globalContext.redirection().redirectToNotEnoughMemoryPopUp(map);
        } else {
            LOGGER.debug("Usb device sd card capability :{}", globalContext.redirection().hascapableOfSDCard());
            checkSDCardFlow(selectedMapCount, actuallMapCount);
        }
    }

    /**
     * Sends the account licensed request with an empty header map; completed(true) is forwarded
     * even when the response or its lists are null, so the install flow goes on either way. A
     * cancellation is only logged and never reaches the outer callback.
     */
    private void callAccountLicensedForZones(FutureCallback<Boolean> callback) {
        Map<String, Object> requestHeaderMap = new HashMap<>();
        CommonServiceWithDevice commonServiceWithDevice = new CommonServiceWithDevice();
        commonServiceWithDevice.accountLicensedService(requestHeaderMap, new FutureCallback<AccountLicensedResponse>() {

            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Exception while getting accountLicensedResponse: {}", ex);
                callback.failed(ex);
            }

            @Override
            public void completed(AccountLicensedResponse accLicensedResponse) {
                if (accLicensedResponse != null && accLicensedResponse.getContentList() != null && accLicensedResponse.getContentList().getAccountMap() != null) {
                    // setZonesList is called once per AccountMap, in response order.
                    for (AccountMap map : accLicensedResponse.getContentList().getAccountMap()) {
                        useMyActivationDAOInstance.setZonesList(useMyActivationDAOInstance.getActivationMapList(map));
                    }
                }
                callback.completed(true);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Getting accountLicensedResponse cancelled");
            }

        });
    }

    /**
     * On an SD-capable device, the map count is stored and the params set on this controller
     * before the SD card redirection. Otherwise the map goes into the global params and the
     * redirection is chosen by the actual map count.
     */
    private void checkSDCardFlow(final int selectedMapCount, final int actuallMapCount) {
        map.put("selectedItemSize", selectedMapSize);
        if (globalContext.redirection().hascapableOfSDCard()) {
            map.put("mapCount", selectedMapCount);
            setParams(map);
            globalContext.redirection().deviceWithSDCard(DeviceObservable.getInstance().getActiveDevice(), map);
        } else {
            globalContext.setParamsMap(map);
            globalContext.redirection().redirectToScreen(actuallMapCount, map);
        }
    }

    /**
     * Passing true disables both install buttons; false enables them.
     */
    public void handleCheckboxEvents(boolean value) {
        installNowButton.setDisable(value);
        installLaterButton.setDisable(value);
    }

    @FXML
    private void onClickInstallLater() {
        globalContext.stageCentre();
        // Opens the install-later popup as a child of the main window, after centring the stage,
        // with the same parameter map.
        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InstallLaterPopup.fxml",
                globalContext.getResources().getString("selectInstall.installLater.popup.title") + " - " + TOMTOM_HOME, map);
    }

    @FXML
    private void onClickBackButton() {
        HomeClientScreenLoader.screenNavigation("views/ConfirmationOfActivation.fxml", map);
    }

    /**
     * Removes from the list the maps, safety cameras and zip codes already on the device
     */
    private void filterMapFromDevice(List<ItemDetailsVO> mapList) {
        LOGGER.debug("Calling filterDeviceItems to filter out the maps in the device. ");
        for (TtIDeviceItem deviceItem : new HomeClientLocalItemsServiceImpl().deviceItemList()) {
            if ((deviceItem.getItemType().name().equals("KITEMMAP")) || (deviceItem.getItemType().name().equals("KITEMSAFETYCAMERA"))
                    || (deviceItem.getItemType().name().equals("KITEMZIPCODE"))) {
                filterItemsFromDevice(mapList, deviceItem);
            }
        }

    }

    /**
     * Loops over a copy so removing from mapList inside the loop is allowed. Versions are compared
     * as doubles: device 2.5 against item 2.5 removes the item, while item 2.6 keeps it. Both
     * version strings must parse, or NumberFormatException escapes.
     */
    private void filterItemsFromDevice(List<ItemDetailsVO> mapList, TtIDeviceItem deviceItem) {
        double deviceItemVersion = Double.parseDouble(new HomeClientLocalItemsServiceImpl().getDeviceVersion(deviceItem));
        List<ItemDetailsVO> list = new ArrayList<>();
        list.addAll(mapList);
        String idUrl = "";
        for (ItemDetailsVO poVo : list) {
            double mapVersion = Double.parseDouble(poVo.getVersion());
            try {
                // The device item's metadata is unmarshalled into Home2, and one idUrl is taken,
                // checked in the order safety camera, map, zip code.
                Home2 home2 = (Home2) Utilities.getInstance().unmarshalResponse(new Home2(), deviceItem.getNavItem().getMetadata());
                if (home2 != null && home2.getSafetycamera() != null) {
                    idUrl = home2.getSafetycamera().getIdUrl();
                } else if (home2 != null && home2.getMap() != null) {
                    idUrl = home2.getMap().getIdUrl();
                } else if (home2 != null && home2.getZipcode() != null) {
                    idUrl = home2.getZipcode().getIdUrl();
                }

            } catch (UnsupportedEncodingException | JAXBException e) {
                LOGGER.error("Error while filtering device and online items  and exception is {}", e);
            }

            // drop the item when the device already has the same or a newer version of it
            if (idUrl != null && idUrl.equalsIgnoreCase(poVo.getIdUrl())) {
                if (deviceItemVersion >= mapVersion) {
                    mapList.remove(poVo);
                }
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (globalContext.login().isLoggedIn()) {
            if ((o instanceof DeviceObservable) && DeviceObservable.getInstance().getActiveDevice() == null) {
                globalContext.setRedirectUI("views/DownloadItemsToNavDevice.fxml");
                HomeClientScreenLoader.screenNavigation("views/UseActivationCodeDevDisconnect.fxml", map);
            } else if ((o instanceof DeviceObservable) && (DeviceObservable.getInstance().getActiveDevice() != null)) {
                if (!(DeviceObservable.getInstance().getActiveDevice().getDeviceCode()
                        .equals(UseMyActivationDAO.getInstance().getFirstConnectedDevice()))) {
                    new ActivationCodeHelper().checkCompatibilityOfListItems(useMyActivationDAOInstance.getDownloadList(), true);
                } else {
                    new ActivationCodeHelper().checkErrorMsg(useMyActivationDAOInstance.getRetainList());
                }
                HomeClientScreenLoader.screenNavigation("views/DownloadItemsToNavDevice.fxml", map);
            }
        } else {
            globalContext.stageCentre();
            Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml", globalContext.getResources().getString("loginPage.page.title"), map);
            stage.setOnCloseRequest(event -> HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map));

        }
    }


}
