/*
 * Runs the main dashboard screen. doInitialize resets navigation and DAO state left by other
 * flows, picks the safety-camera or danger-zone label and icon, hands a set of other controllers
 * to deleteObservers, starts a scan of computer items and decides whether the map status indicator
 * shows. When a device is active and the application is not yet launched, applicationUpdatePopUp
 * chains gettingDeviceItems, getComputerItems and checkingOnlineApplicationVersion; these fill the
 * version and count fields that checkVersion reads to decide on the update dialog. Mouse handlers
 * open feature screens or help topics and toggle hover shadows, skipping the shadow for
 * end-of-life devices or missing capabilities. update reacts to device connect and disconnect
 * notifications.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.NewestVersion;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.homeservice.MapStatusIndicator;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIDeviceItemUsableType;
import com.obsatro.homeservice.TtIMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.shape.Circle;

import org.apache.http.concurrent.FutureCallback;

public class MainWindowDashBoardController extends BaseController {

    @FXML
    private Label lblPurchaseMapStyle;
    @FXML
    private Label lblSafetyCameras;
    @FXML
    private Label lblUseActivationCodeStyle;
    @FXML
    private Label lblUpdateMyDeviceStyle;
    @FXML
    private Label lblMapShare;
    @FXML
    private Group groupPurchaseMap;
    @FXML
    private Label lblAddTrafficStyle;
    @FXML
    private Label lblMoreStyle;
    @FXML
    private ImageView imageMore;
    @FXML
    private ImageView imgHelpPurchaseMap;
    @FXML
    private ImageView imgHelpCamera;
    @FXML
    private ImageView imgHelptraffic;
    @FXML
    private ImageView imgHelpActivation;
    @FXML
    private ImageView imgHelpUpdateDevice;
    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label labelCartVal;
    @FXML
    public ImageView tsDeviceImgId;
    @FXML
    public ImageView udDeviceImgId;
    @FXML
    public ImageView imgHelpMapshare;
    @FXML
    private ImageView safetyCameImgView;
    @FXML
    private Label lblSafetyCameTxt;
    @FXML
    private HBox hbox;
    @FXML
    private javafx.scene.control.Label lblUpdateDeviceName;
    @FXML
    private javafx.scene.control.Label lblPurchaseMap;
    @FXML
    private javafx.scene.control.Label lblAddTraffic;
    @FXML
    private javafx.scene.control.Label lblUseTomTomROuteplan;
    @FXML
    private javafx.scene.control.Label lblMore;
    @FXML
    private javafx.scene.control.Label lblPageNo;
    @FXML
    private Circle hboxMapCircle;
    @FXML
    private javafx.scene.control.Label lblMapStatusIndi;
    @FXML
    private Group groupMapStatusIndi;
    @FXML
    private javafx.scene.control.Label lblMapIndic;

    /**
     * Version of a program-type item found on the device, parsed in gettingDeviceItems. It stays
     * 0.0 when none is found, and checkVersion reads 0.0 on both sides as no version known.
     */
    private double versionDevice = Double.valueOf("0.0");
    /**
     * Number of program-type items counted on the device by gettingDeviceItems. In checkVersion, a
     * value above zero selects the compare-versions branch.
     */
    private int deviceItems = 0;
    /**
     * Number of computer items whose type label equals the localized plural program label, counted
     * by getComputerItems. checkVersion reads it only when the device holds no program items.
     */
    private int computerItems = 0;
    /**
     * Active map captured in doInitialize when a device is present, otherwise left null. It is
     * passed to MapStatusIndicator both in doInitialize and in update, and update does not
     * reassign it.
     */
    private TtIMap activeMap = null;

    /**
     * It is for Initializing the page: Main Window(Dash Board) Page
     */
    @Override
    public void doInitialize() {

        // Resets state that other screens set, so each visit to the dashboard starts with no
        // redirect, no pending activation items, default previous-page markers and an empty
        // free-up-space selection.
        checkBoxLoginService.setUserSwitched(false);
        useMyActivationDAOInstance.getListOfItemsRequiringActivation().clear();
        globalContext.setRedirectUI("");
        globalContext.getControllerNavigations().clear();
        // The map status group starts hidden and is shown only by the indicator logic at the end
        // of this method.
        groupMapStatusIndi.setVisible(false);
        addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        checkBoxLoginService.setShoppingCartclicked(false);
        freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
        freeUpMemoryDAO.setSelectedItem(null);
        globalContext.setListOfUpdateDetailsVO(null);
        globalContext.setListOfSafetyCameras(new ArrayList<>());
        addOnServicesDAO.setAddOnServicesType("");
        freeUpMemoryDAO.setActiveUI("");
        purchaseMapsDAOInstance.setClickInstallInComputer(false);
        updateMyDeviceDAO.setZoneMapOnDevice(new LocalItemsVO(true));
        updateMyDeviceDAO.setPreviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        // Safety Cameras/Danger Zones button UI change based on whether danger zones apply
        if (isDangerZone()) {
            // The resource string is a format pattern that takes the camera label as its argument.
            // The danger-zone variant and the plain camera variant differ only in that label and
            // in the icon image.
            lblSafetyCameTxt.setText(String.format(
                    globalContext.getResources().getString("safeycams.page.title.add.word"),
                    globalContext.getResources().getString("addgo.addgo.cameras.fr.label")));
            safetyCameImgView.setImage(
                    globalContext.homeClientUtil().getImage("/img/ContentMenuIcons_3.png"));
        } else {
            lblSafetyCameTxt.setText(String.format(
                    globalContext.getResources().getString("safeycams.page.title.add.word"),
                    globalContext.getResources().getString("addgo.addgo.cameras.label")));
            safetyCameImgView.setImage(
                    globalContext.homeClientUtil().getImage("/img/ContentMenuIcons_2.png"));
        }

        // The retain list and the static install-in-computer flag are cleared so the activation
        // and device-management flows do not carry choices over.
        useMyActivationDAOInstance.getRetainList().clear();
        ManageMyDeviceController.setClickInstallInComputer(false);
        // Each controller is looked up by class name in controllerMap and passed to
        // deleteObservers. A controller not yet created gives a null entry in the call.
        deleteObservers(
                (Observer) globalContext.controllerMap().get(NotPublishedByTomTomController.class.getName()),
                (Observer) globalContext.controllerMap().get(DownloadandInstallController.class.getName()),
                (Observer) globalContext.controllerMap().get(AddOnServicesColumns.class.getName()),
                (Observer) globalContext.controllerMap().get(BackUpandRestoreDashboardController.class.getName()),
                (Observer) globalContext.controllerMap().get(BackUpController.class.getName()),
                (Observer) globalContext.controllerMap().get(CenterDashboardFRCServicesController.class.getName()),
                (Observer) globalContext.controllerMap().get(CenterDashboardSoundsMapOverlayController.class.getName()),
                (Observer) globalContext.controllerMap().get(CenterDashboardVoicesController.class.getName()),
                (Observer) globalContext.controllerMap().get(CheckingYourNavigationDeviceController.class.getName()),
                (Observer) globalContext.controllerMap().get(DeviceDisconnectWindowController.class.getName()),
                (Observer) globalContext.controllerMap().get(ConfirmationBoxController.class.getName()),
                (Observer) globalContext.controllerMap().get(MoveItemsToComputerController.class.getName()),
                (Observer) globalContext.controllerMap().get(ManageDeviceBusyChangingController.class.getName()),
                (Observer) globalContext.controllerMap().get(ConfirmationOfActivationController.class.getName()),
                (Observer) globalContext.controllerMap().get(DownloadItemsToNavDeviceController.class.getName()),
                (Observer) globalContext.controllerMap().get(GettingAutoUpdateController.class.getName()),
                (Observer) globalContext.controllerMap().get(FittingMapToNavDeviceController.class.getName()),
                (Observer) globalContext.controllerMap().get(SelectPreferredMapController.class.getName()),
                (Observer) globalContext.controllerMap().get(SelectMapZoneController.class.getName()),
                (Observer) globalContext.controllerMap().get(FreeUPMemorySpaceController.class.getName()),
                (Observer) globalContext.controllerMap().get(InsertMemoryCardController.class.getName()));
        // The device images are refreshed and the hover shadows on the five button labels are
        // reset, so no button stays highlighted from an earlier visit.
        setDeviceImage(tsDeviceImgId, udDeviceImgId);
        shadowExit(lblPurchaseMapStyle, lblAddTrafficStyle, lblSafetyCameras, lblUpdateMyDeviceStyle,
                lblMapShare);
        checkBoxLoginService.setBusyChangingInProgress(false);
        updateMyDeviceDAO.getUpdateMapData().clear();
        updateMyDeviceDAO.getUpdateMapDetails().clear();
        if (null != updateMyDeviceDAO.getPreferredMapData()) {
            // The preferred map data may be null, so it is cleared only when present. The other
            // update lists are cleared without a null check.
            updateMyDeviceDAO.getPreferredMapData().clear();
        }
        updateMyDeviceDAO.setUpdateMyDeviceScreenOpen(false);
        purchaseMapsDAOInstance.clearPurchaseMapDetails();
        DownloadandInstallController.recommendsWindow = false;
        // The cart indicator group grows to fill spare room in its HBox but starts hidden;
        // showHideShoppingCartIndic then decides its visibility from the cart contents.
        HBox.setHgrow(groupShopingCartIndi, Priority.ALWAYS);
        groupShopingCartIndi.setVisible(false);
        helpCursor(imgHelpPurchaseMap, imgHelptraffic, imgHelpCamera, imgHelpUpdateDevice,
                imgHelpMapshare);
        // This screen is page 1 of 2. The More button navigates to the second dashboard page.
        lblPageNo.setText(
                String.format(globalContext.getResources().getString("dashboard.pageXofY"), "1", "2"));
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);

        // The end-of-life flag is evaluated before the device scans start. With no device the flag
        // is false.
        handleFunctionalitySupported();
        loadComputerItems();
        // With a device present, the update button label shows the device family name. The first
        // time the dashboard opens (application not yet launched), the auto-update screen headings
        // are set and the update check chain runs.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            activeMap = DeviceObservable.getInstance().getActiveDevice().getActiveMap();
            lblUpdateDeviceName.setText(String.format(globalContext.getResources()
                    .getString("dashboard.updateDashButtonConnected"), DeviceObservable.getInstance().getActiveDevice().
                    getDeviceModel().getFamilyName()));
            if (!globalContext.isApplicationLaunched()) {
                GettingAutoUpdateController.updateHeadingLabelText = globalContext.getResources().
                        getString("updates.selectInstall.page.title");
                GettingAutoUpdateController.updateSubLabel = globalContext.getResources().
                        getString("updates.selectInstall.page.subtitle");
                applicationUpdatePopUp();
            }
        }
        // Three-way choice for the map status indicator. If a status map exists, the params map is
        // non-null and has no MapReload key, MapStatusIndicator is queried asynchronously and the
        // indicator is redrawn on completion. Otherwise, a device with an active map and no map in
        // the cart switches the indicator on; in every other case it is switched off.
        if (mapStatusService.getStatusIndicatorMap() != null
                && globalContext.getParamsMap() != null
                && !globalContext.getParamsMap().containsKey("MapReload")) {

            MapStatusIndicator.getInstance().showHideMapStatusIndic(activeMap,
                    new FutureCallback<Boolean>() {
                        @Override
                        public void completed(java.lang.Boolean result) {
                            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
                                    groupMapStatusIndi);
                        }

                        @Override
                        public void failed(Exception ex) {
                            // On failure the error is only logged, so the indicator group keeps
                            // the hidden state set earlier in this method.
                            LOGGER.debug("Failed the showHideMapStatusIndic service call with {}", ex);
                        }

                        @Override
                        public void cancelled() {
                            LOGGER.debug("Completed the Map Subcription call");
                        }
                    });
        } else if (DeviceObservable.getInstance().getActiveDevice() != null
                && DeviceObservable.getInstance().getActiveDevice().getActiveMap() != null
                && shoppingCartDAO.getMapInCart().isEmpty()) {
            if(globalContext.getParamsMap() != null){
                // Removing MapReload lets a later initialization take the asynchronous branch
                // again, provided the status map and params map are then non-null.
                globalContext.getParamsMap().remove("MapReload");
            }
            mapStatusService.setMapIndicator(true);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
                    groupMapStatusIndi);
        } else {
            mapStatusService.setMapIndicator(false);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
                    groupMapStatusIndi);
        }

    }

    private void loadComputerItems() {
        // The scan result is only logged. This method does not change the computerItems field or
        // any list of this controller.
        new HomeClientLocalItemsServiceImpl().getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {
            @Override
            public void completed(List<TtIDeviceItem> localItemsList) {
                LOGGER.debug("Scan of computer items completed, total Items: {}", localItemsList.
                        size());
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Exception while checking data: {}", ex);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("data to display is cancelled");
            }
        });
    }

    private void handleFunctionalitySupported() {
        // The end-of-life flag is true only when a device is active and eolDevice classifies it as
        // end of life. It is passed with the purchase-map and safety-camera controls and their
        // help icons.
        functionalitySupported(DeviceObservable.getInstance().getActiveDevice()!=null &&
                eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice()),
                new Functionalities(lblPurchaseMapStyle, imgHelpPurchaseMap),
                new Functionalities(lblSafetyCameras, imgHelpCamera));
    }

    private void applicationUpdatePopUp() {
        // The reload flag is set before the device scan. On completion with true, getComputerItems
        // is started but not awaited before checkingOnlineApplicationVersion runs. On failure or
        // cancel, no version check happens.
        updateMyDeviceDAO.setReloadDataRequired(true);
        gettingDeviceItems(new FutureCallback<Boolean>() {
            @Override
            public void completed(Boolean result) {
                if (result) {
                    getComputerItems();
                }
                checkingOnlineApplicationVersion();
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Getting Device Items failed due to {} ", ex);
            }

            @Override
            public void cancelled() {
                LOGGER.error("Getting DeviceItems cancelled ");
            }

        });
    }

    private void checkVersion(double versionOnline) {
        // Skips everything when both the online and device versions are 0.0. With program items on
        // the device, the dialog shows only for a newer online version: online 2.1 against device
        // 2.0 shows it, 2.0 against 2.0 does not. With none on the device, it shows only when no
        // program items were counted on the computer.
        if ((versionOnline != Double.valueOf("0.0")) || (versionDevice != Double.valueOf("0.0"))) {
            if (deviceItems > 0) {
                if (versionOnline > versionDevice) {
                    showApplicationUpdatePopUp();
                }
            } else if (computerItems <= 0) {
                showApplicationUpdatePopUp();
            }
        }
    }

    private void showApplicationUpdatePopUp() {
        // The redirect target is set to the home window before the modal loads. The dialog title
        // joins the localized update title and the application title constant with " - ".
        globalContext.setRedirectUI("views/HomeWindow.fxml");
        globalContext.stageCentre();
        HomeClientScreenLoader.loadMainWindowChildScreen(
                "views/modal/MUSMessageBox.fxml",
                globalContext.getResources().getString("deviceManager.update.title")
                + " - " + TOMTOM_HOME, null);
    }

    /**
     * This method checks whether a new version of the Application is available
     * or not.
     */
    private void checkingOnlineApplicationVersion() {
        CommonServiceWithDevice commonServiceWithDevice = new CommonServiceWithDevice();
        // Asks the newest-version service for the online program version. The result goes to
        // checkVersion only when the response, its content list and its program list are all
        // non-null.
        commonServiceWithDevice.newestVersionService(true,
                new FutureCallback<NewestVersion>() {
                    // Starts at 0.0, so an empty program list passes 0.0 to checkVersion.
                    private double versionOnline = Double.valueOf("0.0");

                    @Override
                    public void completed(NewestVersion tempNewestVersion) {
                        if ((tempNewestVersion != null)
                                && (tempNewestVersion.getContentlist() != null)
                                && (tempNewestVersion.getContentlist().getProgram() != null)) {
                            List<Program> programList = tempNewestVersion.getContentlist().getProgram();
                            // The loop keeps only the last program's version. For programs listed
                            // as 1.5 then 2.0, versionOnline ends as 2.0. A version such as 2.0.1
                            // makes parseDouble throw NumberFormatException.
                            for (Program program : programList) {
                                versionOnline = Double.parseDouble(program.getVersion());
                            }
                            checkVersion(versionOnline);
                        }
                    }

                    @Override
                    public void failed(Exception ex) {
                        // Besides logging, the failure is passed to ExceptionUtil to be shown and
                        // reported.
                        LOGGER.error("Service NewestVersion failed due to {} ", ex);
                        ExceptionUtil.getInstance()
                                .showAndReportException(ex);
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Service NewestVersion cancelled. ");
                    }

                });
    }

    private void getComputerItems() {
        // Walks every group in the result map and increments computerItems for each item whose
        // type value equals the localized plural program label. The match therefore depends on the
        // current resource bundle.
        new HomeClientLocalItemsServiceImpl().getLocalItems(new FutureCallback<Map<String, List<LocalItemsVO>>>() {
            // Holds the list of the group being walked and is replaced on each map entry.
            List<LocalItemsVO> localItemsVOList;

            @Override
            public void completed(Map<String, java.util.List<LocalItemsVO>> result) {
                for (Map.Entry<String, List<LocalItemsVO>> entry : result.entrySet()) {
                    localItemsVOList = entry.getValue();
                    for (LocalItemsVO list : localItemsVOList) {
                        if ((list.getItemType().getValue().equals(globalContext.getResources().
                                getString("itemTypes.programPlural")))) {
                            computerItems++;
                        }
                    }

                }
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Getting computer Items failed due to {} ", ex);
                ExceptionUtil.getInstance()
                        .showAndReportException(ex);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Getting computer Items service cancelled. ");
            }
        });
    }

    private void gettingDeviceItems(FutureCallback<Boolean> callback) {
        // The completion handler reads deviceItemList from a fresh service instance rather than
        // the passed map. For each program-type item it overwrites versionDevice and increments
        // deviceItems, so versionDevice ends as the version of the last such item.
        new HomeClientLocalItemsServiceImpl().getDeviceItems(false, new FutureCallback<Map<String, java.util.List<LocalItemsVO>>>() {
            @Override
            public void failed(Exception ex) {
                LOGGER.error("Failed in getLocalItems: {}", ex);
            }

            @Override
            public void completed(Map<String, java.util.List<LocalItemsVO>> result) {
                for (TtIDeviceItem deviceItem : new HomeClientLocalItemsServiceImpl().deviceItemList()) {
                    if (deviceItem.getItemType() == TtIDeviceItemType.KITEMPROGRAM) {
                        versionDevice = Double.parseDouble(deviceItem.getVersion());
                        deviceItems++;
                    }
                }
                // Always reports true, so applicationUpdatePopUp's computer scan runs whenever
                // this completes. On failure or cancel the callback is never called, so no version
                // check follows.
                callback.completed(true);
            }
            @Override
            public void cancelled() {
                LOGGER.debug("Cancelled getLocalItems");
            }
        });
    }

    public javafx.scene.control.Label getLblUpdateDeviceName() {
        return lblUpdateDeviceName;
    }

    @FXML
    private void onClicklblPurchaseMap(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                openEOLWindow();
            } else if (DeviceObservable.getInstance().getActiveDevice().getSerial().startsWith("TP")) {
                setPurchaseMapwindow();
            } else {
                setPurchaseMuswindow();
            }
        } else {
            globalContext.setRedirectUI("views/DeviceDisconnectWindow.fxml");
            setDeviceDisconnectwindow();
        }
    }

    @FXML
    private void onclicklblSafetyCameras(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSafetyCameras")) {
                featureCantBeUsedPopup(event);
            } else if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                openEOLWindow();
            } else {
                setSaftetyCamerasPurchaseWindow();
            }
        } else {
            globalContext.setRedirectUI("views/DeviceDisconnectWindow.fxml");
            setDeviceDisconnectwindow();
        }
    }

    @FXML
    protected void lblSafetyCamerasEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSafetyCameras")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblSafetyCameras);
            }
        } else {
            shadowEnter(lblSafetyCameras);
        }
    }

    @FXML
    protected void lblSafetyCamerasExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSafetyCameras")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblSafetyCameras);
            }
        } else {
            shadowExit(lblSafetyCameras);
        }
    }

    @FXML
    private void onClicklblUseActivationCode(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            getIncompleteMapList(new FutureCallback<List<ItemDetailsVO>>() {
                @Override
                public void completed(List<ItemDetailsVO> incompleteList) {
                    // The flag follows the list just scanned.
                    useMyActivationDAOInstance.setIncompleteMsg(!incompleteList.isEmpty());
                    if (!incompleteList.isEmpty()) {
                        // The stored list is replaced only when the scan found items. It is the
                        // same list object that getIncompleteMapList clears and refills on each
                        // scan.
                        useMyActivationDAOInstance.setListOfItemsRequiringActivation(incompleteList);
                    }
                    // End of life wins over pending activations. The activation list screen opens
                    // only when the flag set above is true, and otherwise the device check screen
                    // opens.
                    if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                        openEOLWindow();
                    } else if (useMyActivationDAOInstance.isIncompleteMsg()) {
                        HomeClientScreenLoader.screenNavigation("views/ItemRequiringActivation.fxml", map);
                    } else {
                        HomeClientScreenLoader.screenNavigation("views/CheckingYourNavigationDevice.fxml", map);
                    }
                }

                @Override
                public void failed(Exception ex) {
                    LOGGER.error("Method getIncompleteMapList failed due to {} ", ex);
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Method getIncompleteMapList cancelled. ");
                }
            });

        } else {
            globalContext.setRedirectUI("views/UseActivationCodeDevDisconnect.fxml");
            HomeClientScreenLoader.screenNavigation("views/UseActivationCodeDevDisconnect.fxml", map);
        }
    }

    @FXML
    private void onClicklblUpdateMyDevice(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // Sets the same auto-update headings as the first-launch path in doInitialize and
            // requests a data reload before opening the auto-update screen.
            GettingAutoUpdateController.updateHeadingLabelText = globalContext.getResources().
                    getString("updates.selectInstall.page.title");
            GettingAutoUpdateController.updateSubLabel = globalContext.getResources().
                    getString("updates.selectInstall.page.subtitle");
            updateMyDeviceDAO.setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
        } else {
            globalContext.setRedirectUI("views/UpdateMyDeviceDevDisconnect.fxml");
            HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
        }
    }

    @FXML
    private void onClicklblAddTraffic(MouseEvent event) {
        // Reopens the last visited service screen if one is recorded, otherwise the default
        // traffic and voices services screen.
        if (globalContext.getLastVisitedService() != null) {
            HomeClientScreenLoader.screenNavigation(globalContext.getLastVisitedService(), map);
        } else {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
        }
    }

    @FXML
    private void onClicklblMore(MouseEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
    }

    private void setDeviceDisconnectwindow() {
        HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectWindow.fxml", map);
    }

    // Purchase Map flow based on device serial start with TP or not
    private void setPurchaseMapwindow() {
        HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", map);
    }

    // Purchase Map flow based on device serial start with TP or not
    private void setPurchaseMuswindow() {
        HomeClientScreenLoader.screenNavigation("views/PurchaseMus.fxml", map);
    }

    private void setSaftetyCamerasPurchaseWindow() {
        HomeClientScreenLoader.screenNavigation("views/PurchaseSafetyCams.fxml", map);
    }

    @FXML
    private void purchasemapEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblPurchaseMapStyle);
            }
        } else {
            shadowEnter(lblPurchaseMapStyle);
        }
    }

    @FXML
    private void purchasemapExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblPurchaseMapStyle);
            }
        } else {
            shadowExit(lblPurchaseMapStyle);
        }
    }

    @FXML
    private void addTrafficEnter(MouseEvent event) {
        // The traffic and update buttons have no device checks, so their shadow always applies.
        shadowEnter(lblAddTrafficStyle);

    }

    @FXML
    protected void onClickingCamera(Event event) {
        // Picks the help topic to match the label and icon choice made in doInitialize. Consuming
        // the event keeps the help click from reaching handlers further up the scene graph.
        if (isDangerZone()) {
            HomeClientScreenLoader.loadHelpTopics("danger_zones.htm");
        } else {
            HomeClientScreenLoader.loadHelpTopics("safety_cameras.htm");
        }
        event.consume();
    }

    @FXML
    private void addTrafficExit(MouseEvent event) {
        shadowExit(lblAddTrafficStyle);
    }

    @FXML
    private void useActivationEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblUseActivationCodeStyle);
            }
        } else {
            shadowEnter(lblUseActivationCodeStyle);
        }
    }

    @FXML
    private void useActivationExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblUseActivationCodeStyle);
            }
        } else {
            shadowExit(lblUseActivationCodeStyle);
        }
    }

    @FXML
    private void updateDeviceEnter(MouseEvent event) {
        shadowEnter(lblUpdateMyDeviceStyle);

    }

    @FXML
    private void updateDeviceExit(MouseEvent event) {
        shadowExit(lblUpdateMyDeviceStyle);
    }

    @FXML
    private void mapShareEnter(MouseEvent event) {
        // Unlike the other buttons, map share gets no shadow when no device is connected.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            shadowEnter(lblMapShare);
        } else{
            event.consume();
        }
    }

    @FXML
    private void mapShareExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            shadowExit(lblMapShare);
        } else{
            event.consume();
        }
    }

    @FXML
    private void moreEnter(MouseEvent event) {
        // Calls the moreEnter overload that takes a Label, not this handler.
        moreEnter(lblMoreStyle);

    }

    @FXML
    private void moreExit(MouseEvent event) {
        moreExit(lblMoreStyle);
    }

    @FXML
    private void shoppingCartClick(MouseEvent event) {
        // Opens the shopping cart through a newly constructed PurchaseMapsController instead of
        // one taken from controllerMap.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    @FXML
    private void onClickPurchaseMapsHelp(Event event) {
        // Each help handler opens its topic page and consumes the click so the enclosing button
        // does not also act on it.
        HomeClientScreenLoader.loadHelpTopics("maps.htm");
        event.consume();
    }

    @FXML
    private void onClickAddtraficVoiceAndOtherServicesHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("add_maps_traffic_voices_htm.htm");
        event.consume();
    }

    @FXML
    private void onClickUseMyActivationCodeHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("activate_my_promotion_code.htm");
        event.consume();
    }

    @FXML
    private void onClickUpdateMyDeviceHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("update_device.htm");
        event.consume();
    }

    @FXML
    private void onClickTomtomMapShareHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("map_share.htm");
        event.consume();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Device images refresh on every notification. On connect, the update check and
        // functionality state run again, and the map status is queried only for devices that are
        // not end of life. Notifications from other observables change nothing else.
        setDeviceImage(tsDeviceImgId, udDeviceImgId);
        if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
            applicationUpdatePopUp();
            handleFunctionalitySupported();
            if(!eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())){
            MapStatusIndicator.getInstance().showHideMapStatusIndic(activeMap, new FutureCallback<Boolean>() {
                @Override
                public void completed(java.lang.Boolean result) {
                   showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
                                    groupMapStatusIndi);
                }

                @Override
                public void failed(Exception ex) {
                    LOGGER.debug("Failed the showHideMapStatusIndic service call with {}", ex);
                }
                @Override
                public void cancelled() {
                    LOGGER.debug("Completed the Map Subcription call");
                }
            });
        }
        } else if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() == null) {
            //making sure status indicator and handle functionalty on the dashboard
            //are updated in UI thread upon disconnect device
            Platform.runLater(() -> {
                // Turns the indicator off and re-evaluates functionality with no device, which
                // passes a false end-of-life flag.
                mapStatusService.setMapIndicator(false);
                handleFunctionalitySupported();
                showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
                        groupMapStatusIndi);
            });
        }
    }

    @FXML
    private void mapStatusClick(MouseEvent event) {
        // Delegates to the shared handler together with the indicator circle.
        handlMapStatusClick(event, hboxMapCircle);
    }

    /**
     * Static, so it is shared by every instance of this controller. getIncompleteMapList appends
     * the computer copy of each matched incomplete map to it.
     */
    private static List<TtIDeviceItem> localItemsToInstallList = new ArrayList<>();
    /**
     * One list is reused for every scan. It is cleared at the start of each completion and then
     * refilled in place.
     */
    private List<ItemDetailsVO> listOfIncompleteItems = new ArrayList<>();

    // Collects device maps that are incomplete or missing their DRM certificate
    private List<ItemDetailsVO> getIncompleteMapList(FutureCallback<List<ItemDetailsVO>> callback) {

        // Returns the field at once, before the scan finishes, so callers must take the result
        // from the callback. On failure or cancel the callback is never called and the click leads
        // nowhere.
        new HomeClientLocalItemsServiceImpl().getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {
            @Override
            public void failed(Exception ex) {
                LOGGER.debug("Exception while scanning computer: {}", ex);
            }

            @Override
            public void completed(List<TtIDeviceItem> computerItems) {
                listOfIncompleteItems.clear();
                ItemDetailsVO itemDetails;
                LOGGER.debug("From getLocalNavItems: {}", computerItems);
                for (TtIDeviceItem deviceIncompleteMap : new HomeClientLocalItemsServiceImpl().deviceItemList()) {
                    for (TtIDeviceItem computerItem : computerItems) {
                        // A computer item is matched only when the device item is a map flagged
                        // incomplete, marked unusable for a missing DRM certificate, and shares
                        // the computer item's id, ignoring case. Each match adds a row with the
                        // get button built from the computer copy.
                        if ((deviceIncompleteMap.getItemType().name().equals("KITEMMAP")) && (deviceIncompleteMap.getNavItem().getMapItem().getIncompleteMap()) && (deviceIncompleteMap.isUsableOnDevice().equals(TtIDeviceItemUsableType.KNOTUSABLEDRMCERTIFICATEMISSING)) && (deviceIncompleteMap.getId().equalsIgnoreCase(computerItem.getId()))) {
                            localItemsToInstallList.add(computerItem);
                            // Each listed row gets its own value object.
                            itemDetails = new ItemDetailsVO(true);
                            formItemDetails(itemDetails, computerItem,
                                    deviceIncompleteMap,
                                    globalContext.getResources().getString("shopSelect.getButton"),
                                    globalContext.getResources().getString("ttitemlistbox.incompleteWarning"));
                            listOfIncompleteItems.add(itemDetails);
                        }
                    }
                    // Every device map with a missing DRM certificate also gets an activate row,
                    // whether or not it matched above. For example, an incomplete map A also found
                    // on the computer yields two rows, while a map B missing only its certificate
                    // yields one.
                    if (deviceIncompleteMap.getItemType().name().equals("KITEMMAP") && deviceIncompleteMap.isUsableOnDevice().equals(TtIDeviceItemUsableType.KNOTUSABLEDRMCERTIFICATEMISSING)) {
                        itemDetails = new ItemDetailsVO(true);
                        formItemDetails(itemDetails,
                                null, deviceIncompleteMap,
                                globalContext.getResources().getString("ttitemlistbox.activateButton.label"),
                                globalContext.getResources().getString("ttitemlistbox.notUsableDRMCertificateMissing"));
                        listOfIncompleteItems.add(itemDetails);
                    }
                }

                callback.completed(listOfIncompleteItems);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Canceled Items from Computer");
            }

        });

        return listOfIncompleteItems;
    }

    private void formItemDetails(ItemDetailsVO itemDetails,
            TtIDeviceItem computerItem,
            TtIDeviceItem deviceItem,
            String button, String incompleteMsg) {
        itemDetails.setItemIncompleteMsg(incompleteMsg);
        HomeClientLocalItemsServiceImpl homeClientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
        // The size is the decimal text of the device item's byte count.
        String size = (String.valueOf(deviceItem.getSizeInBytes()) != null) ? String.valueOf(
                deviceItem.getSizeInBytes()) : "0";
        itemDetails.setSize(size);
        itemDetails.setTitle(deviceItem.getName());
        itemDetails.setDescription(deviceItem.getNavItem().getDeviceItem().getDescription());
        itemDetails.setIconImage(deviceItem.getNavItem().getDeviceItem().getIconPath());
        if (null != computerItem) {
            itemDetails.setVersion(
                    homeClientLocalItemsServiceImpl.getDeviceVersion(computerItem.getNavItem().
                            getDeviceItem()));
            itemDetails.setTtiDeviceItem(computerItem);
        } else {
            itemDetails.setVersion(homeClientLocalItemsServiceImpl.getDeviceVersion(deviceItem.
                    getNavItem().getDeviceItem()));
            itemDetails.setTtiDeviceItem(deviceItem);
        }
        itemDetails.setLocation(deviceItem.getNavItem().getDeviceItem().getInstallLocation().
                getLocationName());
        // The item type field receives the device item's id.
        itemDetails.setItemType(deviceItem.getId());
        itemDetails.setInstallLocation(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath());
        itemDetails.setIdUrl(deviceItem.getNavItem().getIdUrl());
        itemDetails.setButton(button);
    }

}
