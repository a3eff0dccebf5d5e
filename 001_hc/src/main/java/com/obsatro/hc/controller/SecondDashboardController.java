package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.shape.Circle;

/**
 * Controller for page 2 of 2 of the dashboard. It follows the device through update(), and on that
 * event it resets its labels, links and map indicator.
 */
public class SecondDashboardController extends BaseController {
    
    @FXML
    private Label lblReadManualStyle;
    @FXML
    private Label lblReadManul;
    @FXML
    private Label lblManagemyDeviceStyle;
    @FXML
    private Group grpManagemyDevice;
    @FXML
    private Label lblBackupandrestoreStyle;
    @FXML
    private Label lblBackupandrestore;
    @FXML
    private Label lblaccessoriesStyle;
    @FXML
    private Label lblaccessories;
    @FXML
    private Label lblOperateMydevice;
    @FXML
    private Label lblMoreStyle;
    @FXML
    private Label lblMore;
    @FXML
    private ImageView imageMore;
    @FXML
    private HBox hBoxLogoTitlePage;
    @FXML
    private ImageView imgHelpmanageMyDevice;
    @FXML
    private ImageView imgHelpReadManual;
    @FXML
    private ImageView imgHelpBackupandRestore;
    @FXML
    private ImageView imgViewHomePageLogo;
    @FXML
    private Label lblHomePageTitle;
    @FXML
    private Label lblSubTitle;
    @FXML
    private Label lblPageNo;
    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label labelCartVal;
    @FXML
    private HBox hboxShoppingCart;
    @FXML
    private Label lblmanageDeviceName;
    @FXML
    private ImageView imgbackupRestore;
    @FXML
    private Circle hboxMapCircle;
    @FXML
    private Label lblMapStatusIndi;
    @FXML
    private Group groupMapStatusIndi;
    @FXML
    private Label lblMapIndic;
    @FXML
    private Label lblUseTomTomRouteStyle;
    @FXML
    private ImageView imgHelpTomTomRoute;
    /**
     * Looked up once when this controller is built, so later changes to the controller map are not
     * seen here.
     */
    private PurchaseMapsController purchaseMapsController = (PurchaseMapsController) globalContext.controllerMap()
            .get(PurchaseMapsController.class.getName());
    
    /*
     * (non-Javadoc)
     * @see com.obsatro.hc.controller.BaseController#doInitialize()
     */
    @Override
    public void doInitialize() {
        LOGGER.debug("SecondDashboardController initialize...");
        // Clears any redirect left by onClickBackupAndRestore, which sets one before it opens the
        // disconnect screen.
        globalContext.setRedirectUI("");
        //Make previous page default for add-on services
        addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        //Make zone map singleton flag as true whenever user switches from one screen to another
        updateMyDeviceDAO.setPreviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        // A new LocalItemsVO marked true is stored on every visit to this page.
        updateMyDeviceDAO.setZoneMapOnDevice(new LocalItemsVO(true));
        freeUpMemoryDAO.setActiveUI("");
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        //To disable shadow when switching from dashboard screen to other screen(s)
        shadowExit(lblReadManualStyle, lblManagemyDeviceStyle, lblBackupandrestoreStyle, lblaccessoriesStyle, lblUseTomTomRouteStyle);
        //To remove the manage device controller from the device observers
        deleteObservers((ManageMyDeviceController) globalContext.controllerMap().get(ManageMyDeviceController.class.getName()));
        // Refreshes the device image here and again on each update() call.
        setDeviceImage(imgbackupRestore, imgbackupRestore);
        // Labels change here only when a device is connected. Otherwise they keep their current
        // text, and update() restores the defaults on disconnect.
        handleDeviceAdd();
        
        //Set value in context for dashboard 2 page flag is true
        globalContext.setSecondDashboard(true);
        //Displays Shopping cart and its items.
        HBox.setHgrow(groupShopingCartIndi, Priority.ALWAYS);
        //To Disable shopping cart
        groupShopingCartIndi.setVisible(false);
        //Change the icon if the mouse is on help icon 
        helpCursor(imgHelpmanageMyDevice, imgHelpBackupandRestore, imgHelpReadManual, imgHelpTomTomRoute);
        //To Display Page no and total no of pages.
        lblPageNo.setText(String.format(globalContext.getResources().getString("dashboard.pageXofY"), "2", "2"));
        //Displays Shopping cart and its items.
        if (!(shoppingCartDAO.getMapInCart().isEmpty())) {
            //To enable shopping cart
            groupShopingCartIndi.setVisible(true);
            // Example: three entries in the cart give "3" in the cart.buttonCartContent pattern,
            // and the items-and-price text is appended after it.
            int cartSize = shoppingCartDAO.getMapInCart().size();
            labelCartVal.setText(String.format(globalContext.getResources().getString("cart.buttonCartContent"),
                    String.valueOf(cartSize)) + shoppingCartDAO.getItemsAndPrice());
        } else {
            // Covers the empty cart, so the indicator stays hidden when there is nothing to show.
            groupShopingCartIndi.setVisible(false);
        }
        //This method shows map status with/without indicator and status icon.
        showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
        // Read manual has no device or EOL check and always redirects with code 1.
        lblReadManualStyle.setOnMouseClicked(event -> {
           new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(MANUALS_ID));
        });
         //Added On click listener for using TomTom route planner
        lblUseTomTomRouteStyle.setOnMouseClicked(event -> {
            // With no device, or with a device that is not EOL, the route planner link opens. Only
            // a connected EOL device gets the EOL window instead.
            if (null != DeviceObservable.getInstance().getActiveDevice()) {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(ONLINE_PLANNER_ID));
                }
            } else {
                 //If device is not connected
                new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(ONLINE_PLANNER_ID));
            }
        });
        //Disable/Enable backupandrestore,useTomtomroute functionalities Based On Device Connected
        handleFunctionalitySupported();
    }
    /**
     * Method to handle Functionality based on the device.
     */
    private void handleDeviceAdd() {
        // Method to be called based on the device
        if (null != DeviceObservable.getInstance().getActiveDevice()) {
            // The same device's family name is filled into the read-manual, manage-device and
            // accessories labels.
            TtIDevice ttlDevice = DeviceObservable.getInstance().getActiveDevice();
            lblReadManul
                    .setText(String.format(globalContext.getResources().getString("dashboard.readDashButtonConnected"),
                            ttlDevice.getDeviceModel().getFamilyName()));
            lblmanageDeviceName.setText(
                    String.format(globalContext.getResources().getString("dashboard.manageDashButtonConnected"),
                            ttlDevice.getDeviceModel().getFamilyName()));
            lblaccessories.setText(String.format(
                    globalContext.getResources().getString("dashboard.buyAccessoriesButtonConnected"),
                    ttlDevice.getDeviceModel().getFamilyName()));

            // Check for the device capability and disable the click events if
            // NoAccessories capability is available
            if (ttlDevice.hasCapability("NoAccessories")) {
                // Reached only when the device reports NoAccessories. The enter, exit and click
                // handlers test the same capability, so they keep the button inert to match this
                // style.
                LOGGER.debug("Device has capability for finding accessories for device");
                // Only update() changes this id again, and only when the device disconnects.
                lblaccessoriesStyle.setId("centerMenuButtonDisable");
                lblaccessoriesStyle.setCursor(Cursor.DEFAULT);
            }
        }
    }

    /**
     * Navigates back to the first dashboard page.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void onClicklblMore(MouseEvent event) {
        // A new map holding only MapReload=false is handed to the first dashboard page.
        Map<String, Object> deviceMap = new HashMap<>();
        deviceMap.put("MapReload", false);
        globalContext.setParamsMap(deviceMap);
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
        //Set value in context for dashboard 2 page flag is false
        globalContext.setSecondDashboard(false);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup.This is
     * used to show underline if label has the mouse return enterevent.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void readmanualExit(MouseEvent event) {
        shadowExit(lblReadManualStyle);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup. This is
     * used to show underline if label has the mouse return event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void readManualEnter(MouseEvent event) {
        shadowEnter(lblReadManualStyle);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup. This is
     * used to show underline if label.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void backupandrestoreExit(MouseEvent event) {
        //To disable the hyperlink, if the device does not have capability.
        if (null != DeviceObservable.getInstance().getActiveDevice()
                && !(DeviceObservable.getInstance().getActiveDevice().hasCapability("HomeBackup"))) {
            // A connected device without HomeBackup gets no hover shadow. With no device the link
            // still reacts, because clicking it then leads to the disconnect screen.
            event.consume();
        } else {
            shadowExit(lblBackupandrestoreStyle);
        }
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup.This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void backupandrestoreEnter(MouseEvent event) {
        //To disable the hyperlink, if the device does not have capability.
        if (null != DeviceObservable.getInstance().getActiveDevice()
                && !(DeviceObservable.getInstance().getActiveDevice().hasCapability("HomeBackup"))) {
            // Same rule as on exit: no shadow only for a connected device without HomeBackup.
            event.consume();
        } else {
            shadowEnter(lblBackupandrestoreStyle);
        }
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup. This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void managemyDeviceEnter(MouseEvent event) {
        shadowEnter(lblManagemyDeviceStyle);
    }

    /**
     * Marks the device and computer item data for reload and opens the
     * manage my device screen.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void managemyDeviceClicked(MouseEvent event) {
        // All three item DAOs are marked before navigation, so the manage screen does not reuse
        // the lists it loaded earlier.
        itemOnDeviceDao.setReloadDataRequired(true);
        removeItemFromComputerDao.setReloadDataRequired(true);
        itemOnComputerDao.setReloadDataRequired(true);
        HomeClientScreenLoader.screenNavigation("views/ManageMyDevice.fxml", map);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup.This is
     * used to show underline if label has the mouse return event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void managemyDeviceExit(MouseEvent event) {
        shadowExit(lblManagemyDeviceStyle);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup.This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void accessoriesEnter(MouseEvent event) {
        //To disable the hyperlink, if the device does not have capability.
        if (null != DeviceObservable.getInstance().getActiveDevice()
                && DeviceObservable.getInstance().getActiveDevice().hasCapability("NoAccessories")) {
            // NoAccessories works the other way round from HomeBackup: having the capability turns
            // the link off.
            event.consume();
        } else {
            shadowEnter(lblaccessoriesStyle);
        }
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup.This is
     * used to show underline if label has the mouse return event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void accessoriesExit(MouseEvent event) {
        //To disable the hyperlink, if the device does not have capability.
        if (null != DeviceObservable.getInstance().getActiveDevice()
                && DeviceObservable.getInstance().getActiveDevice().hasCapability("NoAccessories")) {
            // Matches accessoriesEnter, so a disabled link gets neither an enter nor an exit
            // shadow.
            event.consume();
        } else {
            shadowExit(lblaccessoriesStyle);
        }
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup. This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void moreEnter(MouseEvent event) {
        // Calls the inherited overload that takes a Label, not this handler.
        moreEnter(lblMoreStyle);
    }

    /**
     * onclickRegisterOwner of screen CenterDashBoardSecondFiveBackup. This is
     * used to show underline if label has the mouse return event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void moreExit(MouseEvent event) {
        // Calls the inherited overload that takes a Label, not this handler.
        moreExit(lblMoreStyle);
    }

    /**
     * Opens the shopping cart.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void shoppingCartClick(MouseEvent event) {
        purchaseMapsController.openShoppingCart();
    }

    /**
     * Opens the backup and restore dashboard, or a popup if the device
     * cannot use this feature.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void onClickBackupAndRestore(MouseEvent event) {
        //If Device Is not connected, show the disconnected screen and redirect to BackUpandRestoreDashboard afterwards.
        if (null == DeviceObservable.getInstance().getActiveDevice()) {
            // Stores where to continue once the disconnect screen is done. doInitialize clears
            // this value, so a stale redirect does not survive a return to this page.
            globalContext.setRedirectUI("views/BackUpandRestoreDashboard.fxml");
            HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectmanageDevice.fxml", map);
        } else if (null != DeviceObservable.getInstance().getActiveDevice()
                && !(DeviceObservable.getInstance().getActiveDevice().hasCapability("HomeBackup"))) {
            // A connected device without HomeBackup gets a popup instead of navigation.
            featureCantBeUsedPopup(event);
        } else {
            HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
        }
    }

    /**
     * onclick event to Help from Read Latest manual page and load help window.
     *
     * @param event
     *            ActionEvent
     */
    @FXML
    private void onclickReadManualHelp(Event event) {
        try {
            // Centres the stage before the help window opens.
            globalContext.stageCentre();
            String title = globalContext.getResources().getString("help.window.title");
            HomeClientScreenLoader.loadHelpTopicsWindow("views/HelpTopicsWindow.fxml", title, "find_manual_for_your_device.htm");
        } catch (IOException e) {
            // A failed load is only logged. The event is still consumed below.
            LOGGER.error("Error While Loading Help Topics and errorMessage is {} ", e);
        }
        //Event is consumed, so that it will not propogate.
        event.consume();
    }

    /**
     * Opens the accessories page, or a popup if the device has no accessories.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void onClickFindAccessories(MouseEvent event) {
        LOGGER.debug("User clicked findAccessories icon ");
        //To disable the hyperlink, if the device does not have capability.
        if (null != DeviceObservable.getInstance().getActiveDevice()
                && DeviceObservable.getInstance().getActiveDevice().hasCapability("NoAccessories")) {
            // Uses the same NoAccessories test as the hover handlers. With no device, the
            // accessories page opens.
            featureCantBeUsedPopup(event);
        } else {
            LOGGER.debug("Device has capability to find accessories");
            new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(BUY_ACCESSORIES_ID));
        }
    }

    /**
     * onclick event to Help from manage my device page and load help window
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickManageDeviceHelp(Event event) {
        try {
            globalContext.stageCentre();
            String title = globalContext.getResources().getString("help.window.title");
            HomeClientScreenLoader.loadHelpTopicsWindow("views/HelpTopicsWindow.fxml", title, "manage_your_device.htm");
        } catch (IOException e) {
            LOGGER.error("Error While Loading Help Topics and errorMessage is {} ", e);
        }
        //Event is consumed, so that it will not propogate.
        event.consume();
    }

    /**
     * onclick event to Help from Back Up and Restore page and and load help page based on device connectivity.
     *
     * @param event
     *            ActionEvent
     */
    @FXML
    private void onClickBackUpandRestoreHelp(Event event) {
        LOGGER.info("Help topics onClickBackUpandRestoreHelp starts...");
        // Goes through loadHelpTopics with the topic page alone, without the stageCentre and title
        // steps the other help handlers use.
        HomeClientScreenLoader.loadHelpTopics("make_a_backup.htm");
        //Event is consumed, so that it will not propogate.
        event.consume();
    }

    /*
     * (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        // Runs for every observable. The rest of this method reacts only to device changes.
        setDeviceImage(imgbackupRestore, imgbackupRestore);
        if (o instanceof DeviceObservable) {
            // Backup and restore is disabled exactly when a connected device lacks HomeBackup; the
            // EOL test in that condition cannot change the result. Route planner is disabled only
            // for a connected EOL device. With no device, both stay enabled.
            handleFunctionalitySupported();
            // The map indicator is set from device presence before the status display is redrawn.
            mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
            if (null != DeviceObservable.getInstance().getActiveDevice()) {
                handleDeviceAdd();
            } else if (null == DeviceObservable.getInstance().getActiveDevice()) {
                // Restores the no-device texts and the accessories style id that handleDeviceAdd
                // may have changed.
                lblaccessories.setText(globalContext.getResources().getString("mainWin.buttonBuyAccessories.label"));
                lblaccessoriesStyle.setId("defaultDeviceLogo");
                lblmanageDeviceName.setText(globalContext.getResources().getString("dashboard.manageDashButton"));
                lblReadManul.setText(globalContext.getResources().getString("dashboard.readDashButton"));
            }
        }
    }
    /**
     * Method to handle Functionality based on the device.
     */
    private void handleFunctionalitySupported() {
        //Disable useTomtomRoute For EOL Devices
        functionalitySupported(null != DeviceObservable.getInstance().getActiveDevice() && eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice()), new Functionalities(lblUseTomTomRouteStyle, imgHelpTomTomRoute));
      //Disable Backup and Restore page for device which doesn't have capability and EOL Devices
        functionalitySupported(null != DeviceObservable.getInstance().getActiveDevice()
                && ((eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice()) && !(DeviceObservable.getInstance().getActiveDevice().hasCapability("HomeBackup")))
                || !(DeviceObservable.getInstance().getActiveDevice().hasCapability("HomeBackup"))),
                new Functionalities(lblBackupandrestoreStyle, imgHelpBackupandRestore));
        
    }

    /**
     * This will redirect to map download or show message
     * "current map is old and needs to be updated".
     *
     * @param event Click event
     */
    @FXML
    private void mapStatusClick(MouseEvent event) {
        handlMapStatusClick(event, hboxMapCircle);
    }

    /**
     * Help on use TomTom Route Planner.
     *
     * @param event The ActionEvent.
     */
    @FXML
    private void onClickTomtomRoutePlanerHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("using_route_planner.htm");
        //Event is consumed, so that it will not propogate.
        event.consume();
    }

    /**
     * onclickRegisterOwner of screen Use Tomtom Route Planner. This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void tomTomRouteEnter(MouseEvent event) {
        //To check the Current device is EOl Devices and Enable/disable the
        //Use Tomtom Route planner "hyperlink"
        if (null != DeviceObservable.getInstance().getActiveDevice()) {
            // A connected EOL device gets no hover shadow, which matches the disabled link and the
            // EOL window on click.
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblUseTomTomRouteStyle);
            }
        } else {
            shadowEnter(lblUseTomTomRouteStyle);
        }
    }
    
    /**
     * onclickRegisterOwner of screen Use Tomtom Route Planner.This is
     * used to show underline if label has the mouse return enter event.
     *
     * @param event, instance of MouseEvent.
     */
    @FXML
    private void tomtomRouteExit(MouseEvent event) {
        //To check the Current device isEOl Devices and Enable/disable the
        //Use Tomtom Route planner "hyperlink"
        if (null != DeviceObservable.getInstance().getActiveDevice()) {
            // Same EOL rule as tomTomRouteEnter, so enter and exit stay paired.
            if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblUseTomTomRouteStyle);
            }
        } else {
            shadowExit(lblUseTomTomRouteStyle);
        }
    }
    
    
}
