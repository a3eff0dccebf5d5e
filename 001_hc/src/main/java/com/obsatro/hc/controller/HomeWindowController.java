/*
 * Main application window controller. doInitialize fills the menu labels, loads the center
 * dashboard, syncs the device area, starts a poller that reports device errors, and checks for a
 * critical application update. After that, update() keeps the window current: login changes reset
 * the login label and menu item, and device changes rerun connectedDeviceListChanged. The menu
 * handlers open modal child screens through HomeClientScreenLoader. They share the inherited
 * globalContext, the inherited map of screen parameters and the checkBoxLoginService busy flag,
 * which blocks closing, opening the map guarantee and disconnecting while a change is running.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.responsebo.HcUpdate;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.homeservice.LoginObservable;
import com.obsatro.hc.ui.service.MainWindowDashBoardService;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.Utilities;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceDisconnectStatus;
import com.obsatro.homeservice.TtIError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * Reads and writes the inherited globalContext, map, prefService and checkBoxLoginService fields,
 * so their state is shared with the other controllers and screens that use them.
 */
public class HomeWindowController extends BaseController {

    @FXML
    private MenuBar mainMenuBar;

    @FXML
    private Menu menuFile;

    @FXML
    private MenuItem menuItmLogIn;

    @FXML
    private MenuItem menuItmClose;

    @FXML
    private Menu menuDevice;

    @FXML
    private Menu menuTools;

    @FXML
    private MenuItem menuItmLatestMap;

    @FXML
    private MenuItem menuItmHomePref;

    @FXML
    private Menu menuHelp;

    @FXML
    private MenuItem menuItmHelpTopic;

    @FXML
    private MenuItem menuItmHomeUpdate;

    @FXML
    private MenuItem menuItmReadManual;

    @FXML
    private MenuItem menuItmOnlineSupport;

    @FXML
    private MenuItem menuItmSysInfo;

    @FXML
    private MenuItem menuItmAbtHome;

    @FXML
    protected Label lblLogin;

    @FXML
    private Label lblFooter;

    @FXML
    protected Label lblDeviceInfo;

    @FXML
    private MenuItem menuItmDisconectDev;

    @FXML
    private MenuItem menuItmChangeDev;

    @FXML
    private ImageView imgDeviceStatus;

    @FXML
    protected BorderPane borderPaneHomeWindow;

    @FXML
    private VBox vBoxTopHomeWindow;

    @FXML
    private Label lblHomePageTitle;

    @FXML
    private Label lblSubTitle;

    @FXML
    private Label lblPageNo;

    @FXML
    private HBox hBoxLogoTitlePage;

    @FXML
    private ImageView imgViewHomePageLogo;

    @FXML
    private Tooltip deviceTooltip;

    @FXML
    private Label labelDeviceIndicator;

    @FXML
    private ImageView progressBusyChanging;

    /**
     * Passed as the second argument to checkConnectivity when the map guarantee is opened with no
     * device connected.
     */
    private static final String LAST_MAP_GURANTEE_TXT =
        "latestMapGuarantee";

    /**
     * Set and read only through the center position accessors below; nothing in this class uses
     * the value itself.
     */
    private double centerXposition;

    private double centerYposition;

    public static String cookieUsername = "";

    public static String switchAccount;

    public static String switchAccountText;

    /**
     * Public and static so other classes can read it. It is true only while disconnectDevice is
     * running and is reset at the end of that method.
     */
    public static boolean releaseDev = false;

    /**
     * The resource key whose text marks the menu item as being in the logged-out state;
     * onClickMenuItmLogIn compares the item's current text against it.
     */
    private static final String MAIN_WIN_MENU_FILE_LOGIN_LABEL =
        "mainWin.menuFileLogin.label";;

    @FXML
    protected Pane paneCornerFooter;

    /**
     * Holds the critical update label and progress bar only while showOrHidProgressUpdate(true)
     * has added them.
     */
    @FXML
    private HBox hboxProgressUpdate;

    @FXML
    private ProgressBar prgCriticalUpdate;

    @FXML
    private Label lblCriticalUpdate;

    /**
     * Resolved once, when the controller instance is created, from the inherited globalContext's
     * resource bundle.
     */
    private String mapShareInvitation = globalContext.getResources().getString("mapshareInvitation.page.title");

    /**
     * progressBusyChanging
     * @param progressBusyChanging progressBusyChanging
     */
    protected void setProgressBusyChanging(ImageView progressBusyChanging) {
        this.progressBusyChanging = progressBusyChanging;
    }

    @Override
    public void doInitialize() {
        // Takes the critical update label and bar out of their box. They only reappear after
        // updateApplication starts a download.
        showOrHidProgressUpdate(false);
        lblFooter.setVisible(isCopyRightVisible());
        setCenterDashboard();
        progressBusyChanging.setVisible(false);
        // The resource string holds a format placeholder that is filled with the product label;
        // the update and about items below work the same way.
        menuItmHomePref.setText(String.format(globalContext.getResources().getString("mainWin.menuToolsSettings.label"),
            "HOME"));
        menuItmHelpTopic
            .setText(globalContext.getResources().getString("mainWin.menuHelpContents.label")
                + globalContext.getResources().getString("common.space")
                + globalContext.getResources().getString("mainWin.menuHelpContents.key"));
        menuItmHomeUpdate.setText(String.format(globalContext.getResources().getString("mainWin.menuHelpUpdate.label"),
            "HOME"));
        menuItmAbtHome.setText(String.format(globalContext.getResources().getString("mainWin.menuHelpAbout.label"),
            "HOME"));

        // Runs once at startup so the device area, menus and dashboard label match whatever device
        // is already active.
        connectedDeviceListChanged();
        // A single thread runs the timer. Each task only posts work to the FX thread, so the error
        // queue is read and the UI is touched only on the application thread.
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // In testing mode no poller is scheduled, so device errors are never shown.
        if (!globalContext.isTesting()) {
            // Poll the device error queue every 500 ms and report errors on the UI thread
            executorService.scheduleAtFixedRate(() -> Platform.runLater(() -> {
                // A poll() that returns null means the queue is empty and the tick does nothing.
                // Each tick removes at most one error, so a burst of three errors takes about
                // three ticks, roughly 1.5 s, to show.
                TtIError error = globalContext.getHomeServiceAdapter().getErrorQueue().poll();
                if (error != null) {
                    LOGGER.error("Error from Device: {}", error.getMessage());
                    // The user sees the error message and the error id on a second line. The empty
                    // map, null and "0" are passed through as they stand.
                    HomeClientException homeClientException = new HomeClientException(
                        error.getMessage() + "\n" + error.getErrorId(), new HashMap<>(), null, "", "0");
                    // Fatal severity decides how showAndReportException presents and reports the
                    // error.
                    homeClientException
                        .setSeverity(SEVERITY_CPP_FATAL);
                    ExceptionUtil.getInstance().showAndReportException(homeClientException);
                }
            }), 0L,
                500L,
                TimeUnit.MILLISECONDS);
        }
        // Last step of initialization; the version check itself is deferred to the FX thread.
        updateApplication();
    }

    /**
     * connectedDeviceListChanged
     */
    public void connectedDeviceListChanged() {
        // The dashboard controller must already be registered in controllerMap, because both
        // branches below set its update button label.
        MainWindowDashBoardController mainWindowDashBoardController = (MainWindowDashBoardController)
            globalContext.controllerMap().get(MainWindowDashBoardController.class.getName());
        if (globalContext.device().getActiveDevice() != null) {
            menuDevice.setDisable(false);
            // Change Device is enabled only when the device service reports more than one install
            // location.
            menuItmChangeDev.setDisable(!globalContext.device().getMultipleInstallLocations());
            lblDeviceInfo.setText(String.valueOf(
                globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelName()));
            imgDeviceStatus.setImage(globalContext.homeClientUtil().getImage("/img/uconnectRadioNavigation.PNG"));
            TtIDevice ttlDevice = globalContext.device().getActiveDevice();
            mainWindowDashBoardController.getLblUpdateDeviceName().setText(String.format(
                globalContext.getResources().getString("dashboard.updateDashButtonConnected"),
                ttlDevice.getDeviceModel().getFamilyName()));
            deviceTooltip.setText(globalContext.getResources().getString("mainWin.statebox.tooltip.connected"));

            // End-of-life devices lose the map guarantee, help and online support items. Only the
            // no-device branch below enables them again.
            if (eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())) {
                menuItmLatestMap.setDisable(true);
                menuItmHelpTopic.setDisable(true);
                menuItmOnlineSupport.setDisable(true);
            }
        } else {
            // With no active device, the whole Device menu is disabled and the indicator goes back
            // to full opacity with the default cursor.
            menuDevice.setDisable(true);
            lblDeviceInfo.setText(globalContext.getResources().getString("mainWin.statebox.nodevice"));
            mainWindowDashBoardController.getLblUpdateDeviceName().setText((globalContext.getResources().getString("dashboard.updateDashButton")));
            imgDeviceStatus.setImage(globalContext.homeClientUtil().getImage("/img/DisconnectDevice.PNG"));
            labelDeviceIndicator.setOpacity(1);
            labelDeviceIndicator.setCursor(Cursor.DEFAULT);
            deviceTooltip.setText(globalContext.getResources().getString("mainWin.statebox.tooltip.disconnected"));
            menuItmLatestMap.setDisable(false);
            menuItmHelpTopic.setDisable(false);
            menuItmOnlineSupport.setDisable(false);
        }
        // Applied in both branches so the tooltip always picks up the styleToolTip rule.
        deviceTooltip.setId("styleToolTip");
    }

    public MenuItem getMenuItmLatestMap() {
        return menuItmLatestMap;
    }

    /**
     * onClickMenuItmLogIn
     * @param event onClickMenuItmLogIn
     */
    @FXML
    protected void onClickMenuItmLogIn(ActionEvent event) {
        // The item's label decides the action. If it matches the login text, the login dialog
        // opens, except in testing mode; any other text is treated as logout.
        if (menuItmLogIn.getText().equalsIgnoreCase(globalContext.getResources()
            .getString(MAIN_WIN_MENU_FILE_LOGIN_LABEL))) {
            if(!globalContext.isTesting()) {
                login();
            }
        } else {
            // Logout runs asynchronously, and the UI is refreshed in the callback once the
            // response arrives.
            globalContext.login().logOut(new FutureCallback<HttpResponse>() {
                @Override
                public void completed(HttpResponse result) {
                    // A null response leaves the label and menu unchanged.
                    if (result != null) {
                        HomeWindowController mainWindowController = (HomeWindowController) globalContext.controllerMap()
                                .get(HomeWindowController.class.getName());
                        int numDevices = globalContext.getHomeServiceAdapter().getDeviceList()
                                .getNumDevices();
                        // The username and the logout text stay only if the session still reports
                        // logged in and at least one device is listed. Otherwise the placeholder
                        // and login text are restored.
                        if (globalContext.login().isLoggedIn() && numDevices > 0) {
                            lblLogin.setText(globalContext.login().getCurrentUsername());
                            mainWindowController.menuItmLogIn.setText(
                                    globalContext.getResources().getString("mainWin.menuFileLogout.label"));
                        } else {
                            lblLogin.setText(
                                    globalContext.getResources().getString("mainWin.loginPlaceholder.label"));
                            menuItmLogIn.setText(
                                    globalContext.getResources().getString("mainWin.menuFileLogin.label"));
                        }
                    }
                }

                @Override
                public void failed(final Exception ex) {
                    // A failed or cancelled logout is only logged; the label and menu keep their
                    // current text.
                    LOGGER.error("Failed while log out from the application {} ", ex);
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("cancelled while log out from the application ");
                }
            });
        }
    }

    /**
     * onClickMenuItmClose
     * @param event onClickMenuItmClose
     */
    @FXML
    private void onClickMenuItmClose(ActionEvent event) {
        // The app exits only when the shopping cart has no maps and no busy change is running.
        // Otherwise the close is consumed and the cancel-task dialog opens instead.
        if (shoppingCartDAO.getMapInCart().isEmpty() && !checkBoxLoginService.isBusyChangingInProgress()) {
            // The device service adapter is shut down before Platform.exit, and System.exit then
            // ends the JVM even if other non-daemon threads, such as the error poller, are still
            // alive.
            Platform.runLater(() -> {
                globalContext.getHomeServiceAdapter().shutdown(false);
                Platform.exit();
                System.exit(0);
            });
        } else {
            event.consume();
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
                globalContext.getResources().getString("ttwizard.interrupt.wizard.title"), null);
            event.consume();
        }

    }

    /**
     * onClickMenuItmLtstMap load Latest Map Gurantee
     * @param event onClickMenuItmLtstMap
     */
    @FXML
    protected void onClickMenuItmLtstMap(ActionEvent event) {
        // With a device connected, a running busy change routes through the cancel-task dialog
        // with HomeWindow set as the redirect target. Otherwise the map guarantee window opens
        // directly.
        if (globalContext.device().getActiveDevice() != null) {
            if (checkBoxLoginService.isBusyChangingInProgress()) {
                globalContext.stageCentre();
                globalContext.setRedirectUI("views/HomeWindow.fxml");
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
                    globalContext.getResources().getString("ttwizard.interrupt.wizard.title"), null);
            } else {
                populateLMGWindow();
            }
            LOGGER.debug("Populating Latest map guarantee on click of menu item ");
        } else {
            // With no device, connectivity to the account login page on the configured Host is
            // checked first. Any failure arrives as a HomeClientException and is handled below.
            try {
                Utilities.getInstance()
                        .checkConnectivity("https://" + globalContext.homeClientProperties()
                                .getProp().getProperty("Host")
                                + "/account/login", LAST_MAP_GURANTEE_TXT);
                if (!globalContext.isTesting()) {
                    // The map guarantee window path is stored in the shared map with the value
                    // CallLMG before navigating to the disconnected-device screen. This method
                    // does not remove the entry.
                    map.put("views/LatestMapGauranteeWindow.fxml", "CallLMG");
                    HomeClientScreenLoader.screenNavigation("views/LatestMapGauranteeDevDisconnect.fxml", map);
                }
            } catch (HomeClientException e) {
                // Sets a static flag on ForgotPasswordController for later reads by that class.
                ForgotPasswordController.nointernetInfoInPass = true;
                LOGGER.error("No internet while loading latest map guarantee and errorMessage is {} ", e);
                UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
                // Only a message exactly equal to 1003 shows the no-internet prompt. Any other
                // message, for example one containing 1008, opens the generic error window.
                if(e.getMessage().equalsIgnoreCase("1003")) {
                exceptionsInUI.showNoInternetInfo(e.getMessage(),
                    globalContext.getResources().getString("util.abortNoInternet.prompt"));
                }
                else if (e.getMessage().contains("1008")){
                    exceptionsInUI.showErrorWindow(e.getMessage());
                }
                else{
                    exceptionsInUI.showErrorWindow(e.getMessage());
                }
            }
        }
    }

    /**
     * onClickMenuItmHomePrefr load User Preference
     * @param event onClickMenuItmHomePrefr onClick Home Preference
     */
    @FXML
    protected void onClickMenuItmHomePrefr(ActionEvent event) {
        // In testing mode nothing opens.
        if(!globalContext.isTesting()) {
            globalContext.stageCentre();
            String title = globalContext.getResources().getString("preferencesSettings.window.title");
            // A new empty map is passed so the preferences screen gets no leftover parameters.
            HomeClientScreenLoader.loadMainWindowChildScreen("views/UserPreferences.fxml", title, new HashMap<>());
        }
    }

    /**
     * onClickMenuItmMapShare load Map Share Preference
     *
     * @param event the ActionEvent
     */
    @FXML
    protected void onClickMenuItmMapShare(ActionEvent event) {
        LOGGER.debug("onClickMenuItmMapShare...");
        // Unlike the other dialogs there is no testing-mode guard here, so this screen always
        // opens.
        globalContext.stageCentre();
        HomeClientScreenLoader.loadMainWindowChildScreen(
                "views/MapSharePreferences.fxml",
                globalContext.getResources().getString("mapShare.preferences.title"),
                new HashMap<>());
    }

    /** onClickMenuItmHlpTopic : Load the help */
    @FXML
    protected void onClickMenuItmHlpTopic(ActionEvent event) {
        // Opens the help set at index.html. The event is consumed so it does not travel on to the
        // menu.
        HomeClientScreenLoader.loadHelpTopics("index.html");
        event.consume();
    }

    /**
     * onClickMenuItmHomUpdate
     * @param event onClickMenuItmHomUpdate
     */
    @FXML
    protected void onClickMenuItmHomUpdate(ActionEvent event) {
        // The notValid entry is added to the shared map, which is handed to setParams and to the
        // dialog. It stays in the map after this call.
        map.put("notValid", "note");
        globalContext.stageCentre();
        if(!globalContext.isTesting()) {
            setParams(map);
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                    globalContext.getResources().getString("appUpdater.shouldInstall.title") + " - " + TOMTOM_HOME,
                    map);
        }
    }

    /**
     * onClickMenuItmReadManulDev 
     * @param event onClickMenuItmReadManulDev
     */
    @FXML
    protected void onClickMenuItmReadManulDev(ActionEvent event) {
        LOGGER.debug("onClickMenuItmReadManulDev...");
        // Builds the manuals URL from MANUALS_ID and lets UrlRedirection pick the target based on
        // the device.
        new UrlRedirection()
                .redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(MANUALS_ID));

    }

    /**
     * onClickMenuItmOnlineSupport 
     * @param event onClickMenuItmOnlineSupport
     */
    @FXML
    protected void onClickMenuItmOnlineSupport(ActionEvent event) {
        // Same redirection path as the manuals item, keyed by ONLINE_HELP_ID.
        new UrlRedirection()
                .redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(ONLINE_HELP_ID));
    }

    /**
     * populateLMGWindow : navigates to the Latest Map Guarantee window
     */
    private void populateLMGWindow() {
        // Navigates using the shared map, so any entries already in it are passed along.
        HomeClientScreenLoader.screenNavigation("views/LatestMapGauranteeWindow.fxml", map);
    }

    /**
     * onClickMenuItmSysInfo
     * @param event onClickMenuItmSysInfo
     */
    @FXML
    protected void onClickMenuItmSysInfo(ActionEvent event) {
        if(!globalContext.isTesting()) {
            globalContext.stageCentre();
            // A fresh empty map means the system information screen starts with no parameters.
            HomeClientScreenLoader.loadMainWindowChildScreen("views/SystemInformation.fxml",
                globalContext.getResources().getString("configurationDialog.config.page.title"), new HashMap<>());
        }
    }

    /**
     * onClickMenuItmAbtHom when you click on about window
     * @param event onClickMenuItmAbtHom 
     */
    @FXML
    protected void onClickMenuItmAbtHom(ActionEvent event) {
        if (!globalContext.isTesting()) {
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/AboutHome.fxml",
                    globalContext.getResources().getString("about.about.page.title"), new HashMap<>());
        }
    }

    /**
     * clickLblLogIn logging in
     * @param event click the Log IN
     */
    @FXML
    private void clickLblLogIn(MouseEvent event) {
        // Clicking the login label opens the dialog even in testing mode, unlike the menu item.
        login();
    }

    public double getCenterXPosition() {
        return centerXposition;
    }

    public void setCenterXPosition(final double centerXPosition) {
        this.centerXposition = centerXPosition;
    }

    public double getCenterYPosition() {
        return centerYposition;
    }

    public void setCenterYPosition(final double centerYPosition) {
        this.centerYposition = centerYPosition;
    }

    /**
     * Centers the stage, opens the login dialog, then replaces all of its stylesheets with the
     * current brand theme.
     */
    public void login() {
        globalContext.stageCentre();
        String title = globalContext.getResources().getString("loginPage.page.title");
        Stage stageLogin = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
            title, null);
        // Relies on the loader returning a stage with a scene, and on the theme CSS path resolving
        // to a resource.
        stageLogin.getScene().getStylesheets().setAll(
            HomeClientScreenLoader.class.getResource(globalContext.brandingManager().getThemeCSS()).toString());
    }

    /**
     * onClickMenuItmDisconectDev : Disconnect the device
     * @param event call the to disconnect the devices
     */
    @FXML
    protected void onClickMenuItmDisconectDev(ActionEvent event) {
        // Without an active device the event is just consumed.
        if (globalContext.device().getActiveDevice() != null) {
            disconnectDevice();
        } else {
            event.consume();
        }
    }

    /**
     * onClickMenuItmChangeDev changing device
     * @param event call the device to change
     */
    @FXML
    protected void onClickMenuItmChangeDev(ActionEvent event) {
        // Hands device choice over to the device service; the Device menu only enables this item
        // when several install locations exist.
        globalContext.device().deviceSelection();
    }

    /**
     * keyBoardbMenubarmnemonic : Accelerator commands for menubars
     * @param event key board mnemonic
     */
    @FXML
    protected void keyBoardbMenubarmnemonic(final ActionEvent event) {
        // The accelerators are (re)assigned each time this handler fires; they are not set at
        // initialization.
        menuFile.setAccelerator(KeyCombination.keyCombination("ALT+F"));
        menuTools.setAccelerator(KeyCombination.keyCombination("ALT+T"));
        menuHelp.setAccelerator(KeyCombination.keyCombination("ALT+H"));
        menuDevice.setAccelerator(KeyCombination.keyCombination("ALT+D"));

    }

    /**
     * Loading center dash board UI
     */
    private void setCenterDashboard() {
        try {
            // The dashboard FXML is loaded with the app resource bundle so its keys resolve. If
            // loading fails, the error is logged and the center area keeps its current content.
            final Parent rootcenterDashboardFirstFive = FXMLLoader
                    .load(this.getClass().getClassLoader().getResource("views/CenterDashboardFirstFiveBack.fxml"),
                            globalContext.getResources());
            final Scene sceneMainWindow = new Scene(rootcenterDashboardFirstFive);
            borderPaneHomeWindow.setCenter(sceneMainWindow.getRoot());
        } catch (IOException e) {
            LOGGER.error("Error While Loading Center dasboard UI and errorMessage is {} ", e);
        }
    }

    /**
     * releaseDevice releasing the device
     * @param evt the MouseEvent
     */
    @FXML
    private void releaseDevice(MouseEvent evt) {
        // Mouse counterpart of the Disconnect menu item, with the same active-device check.
        if (globalContext.device().getActiveDevice() != null) {
            disconnectDevice();
        } else {
            evt.consume();
        }
    }

    /**
     * disconnectDevice : Disconnects the active device and removes it
     */
    private void disconnectDevice() {
        // releaseDev stays true for the whole disconnect-and-remove sequence.
        releaseDev = true;
        TtIDeviceDisconnectStatus ttIDeviceDisconnectStatus =
            globalContext.device().getActiveDevice().disconnect(true);
        if (ttIDeviceDisconnectStatus != null) {
            LOGGER.debug("navDeviceChange ttIDeviceDisconnectStatus status : {}",
                ttIDeviceDisconnectStatus.name());
        }
        // Reads the active device again after disconnecting, so getActiveDevice must still return
        // it here to get the serial.
        new HomeClientServiceImpl().removeDevice(globalContext.device().getActiveDevice().getSerial());
       UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
        // The same prompt text is passed both as the message and as the second argument.
        exceptionsInUI.showNoInternetInfo(globalContext.getResources().getString("util.abortNoInternet.prompt"),
                globalContext.getResources().getString("util.abortNoInternet.prompt"));
        releaseDev = false;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // Login notifications rewrite the login label and menu item. Device notifications reuse
        // connectedDeviceListChanged. Any other observable is ignored.
        if (o instanceof LoginObservable) {
            if (globalContext.login().isLoggedIn()) {
                this.lblLogin.setText(
                        globalContext.login().getCurrentUsername());
                this.menuItmLogIn.setText(HomeClientGlobalContext.getInstance().getResources().getString("mainWin.menuFileLogout.label"));
            } else {
                // When logged out, the label shows the login menu text rather than the placeholder
                // used after a logout.
                this.lblLogin.setText(
                        HomeClientGlobalContext.getInstance().getResources().getString("mainWin.menuFileLogin.label"));
                this.menuItmLogIn.setText(
                        HomeClientGlobalContext.getInstance().getResources().getString(MAIN_WIN_MENU_FILE_LOGIN_LABEL));
            }
        } else if (o instanceof DeviceObservable) {
            connectedDeviceListChanged();
        }
    }

    /**
     * setProgressStatus :Setting the Device Status
     */
    public void setProgressStatus() {
        // The spinner is updated first, in every mode. The busy flag then disables the status
        // image and the Disconnect item, except in testing mode.
        setProgressImage();
        if (!globalContext.isTesting()) {
            imgDeviceStatus.setDisable(checkBoxLoginService.isBusyChangingInProgress());
            menuItmDisconectDev.setDisable(checkBoxLoginService.isBusyChangingInProgress());
            // Opacity 0 hides the status image while busy but keeps its space in the layout,
            // unlike setVisible on the spinner.
            imgDeviceStatus.setOpacity(checkBoxLoginService.isBusyChangingInProgress() ? 0 : 1);
        }
    }

    /**
     * setProgressImage:Setting the progress image
     */
    public void setProgressImage() {
        if (checkBoxLoginService.isBusyChangingInProgress()) {
            // The animated image is set again on each busy call before the spinner is shown.
            progressBusyChanging.setImage(globalContext.homeClientUtil().getImage("/img/Continue.gif"));
            progressBusyChanging.setVisible(true);
        } else {
            progressBusyChanging.setVisible(false);
        }
    }

    /**
     * update update critical update
     * @param progress the progress status
     */
    public void updateCriticalProgress(double progress) {
        // JavaFX treats 0 to 1 as the filled fraction and a negative value as indeterminate, so
        // 0.5 draws the bar half full.
        prgCriticalUpdate.setProgress(progress);
    }

    private void showOrHidProgressUpdate(boolean show) {
        if (show) {
            // Call with true only while the controls are out of the box; adding children already
            // present fails in JavaFX.
            hboxProgressUpdate.getChildren().addAll(lblCriticalUpdate, prgCriticalUpdate);
        } else {
            hboxProgressUpdate.getChildren().removeAll(lblCriticalUpdate, prgCriticalUpdate);
        }
    }

    /**
     * updateApplication perform the checks whether the version is up to date or
     * needs to be updated
     */
    private void updateApplication() {
        // Deferred to the FX thread so the check starts after initialization finishes and the
        // dialogs open on the UI thread.
        Platform.runLater(() -> {
            // The criticalUpdate property must be present; only the exact value true enables the
            // check.
            if (globalContext.homeClientProperties().getProp().getProperty("criticalUpdate")
                    .equals("true")) {
                    new MainWindowDashBoardService().checkForLatestVersion(new FutureCallback<HcUpdate>() {
                        @Override
                        public void completed(HcUpdate hcUpdate) {
                            // Continues only when the installed version is older than the version
                            // the server reports.
                            if (compareApplicationVersion(
                                    prefService.getPrefUserValue("tomtom.home.version"),
                                    hcUpdate.getVersion())) {
                                globalContext.stageCentre();
                                map.put("installedVersion",
                                        prefService.getPrefUserValue("tomtom.home.version"));
                                map.put("latestVersion", hcUpdate.getVersion());
                                // Dots become underscores, so version 2.3.1 on an OS tag win gives
                                // v2_3_1_win.exe in the updates directory.
                                String fileNameToComplete = String.format("v%s_%s.exe",
                                    hcUpdate.getVersion().replaceAll("\\.", "_"), prefService.fetchOs());
                                // If the same version was already downloaded and its recorded file
                                // still exists, the warning dialog opens and closing it starts the
                                // installer. Otherwise the critical update dialog opens, the
                                // download starts, and the progress bar appears.
                                if (prefService.prefHasUserValue("tomtom.home.download.version")
                                    && prefService.getPrefUserValue("tomtom.home.download.version").equals(hcUpdate.getVersion())
                                    && prefService.prefHasUserValue("tomtom.home.download.fileName")
                                    && new File(prefService.getPrefUserValue("tomtom.home.download.fileName")).exists()) {

                                    Stage warningVersionUpdateStage = HomeClientScreenLoader.loadMainWindowChildScreen(
                                        "views/modal/WarningVersionUpdate.fxml",
                                        globalContext.getResources().getString("appUpdater.updatePermission.title"), map);
                                    warningVersionUpdateStage.setOnCloseRequest(event -> new MainWindowDashBoardService()
                                            .startApplicationInstall(prefService.getUpdatesDirPath(), fileNameToComplete));
                                } else {
                                    HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CriticalUpdate.fxml", "", map);
                                    new MainWindowDashBoardService().downloadFile(hcUpdate, prefService.getUpdatesDirPath(), fileNameToComplete);
                                    showOrHidProgressUpdate(true);
                                }
                            }
                        }
        
                        @Override
                        public void failed(Exception ex) {
                            LOGGER.error("Latest version check failed: {}", ex);
                        }
        
                        @Override
                        public void cancelled() {
                            LOGGER.debug("Latest version check cancelled");
                        }
                    });
            }
        });        
    }

    /**
     * compareApplicationVersion compare version
     * @param installedVersion installed version
     * @param latestVersoin latest version
     * @return the version is latest or not
     */
    private boolean compareApplicationVersion(String installedVersion, String latestVersoin) {
        // Compares numeric segments left to right and returns true at the first installed segment
        // that is smaller. For example 1.2.10 against 1.3.0 returns true at the second segment,
        // and 1.4 against 1.3 returns false. The installed string needs at least as many segments
        // as the latest one, and every segment must parse as an int.
        String[] installedVer = installedVersion.split("\\.");
        String[] latestVer = latestVersoin.split("\\.");

        for (int i = 0; i < latestVer.length; i++) {
            if (Integer.parseInt(installedVer[i]) < Integer.parseInt(latestVer[i])) {
                return true;
            }
            else if (Integer.parseInt(installedVer[i]) > Integer.parseInt(latestVer[i])) {
                return false;
            }
        }
        // Equal versions, such as 1.2 against 1.2, reach this point and count as not newer.
        return false;
    }
}
