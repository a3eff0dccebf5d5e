/*
 * Reacts to navigation devices being detected or removed, and stores device rows, item id URLs and
 * small JSON files that other screens read. On detection, navDeviceChange may show the end-of-life
 * screen, register the trip upload observer, and then either queue the latest-map-guarantee or
 * auto-update screen or run auto login. It then adds one row per install location to the global
 * DeviceUserBOList and stores the first install location's item list in globalContext.
 * getTtIDeviceItem and formPostRequestForProposedDownloadService later read that stored list to
 * build "idUrl?version=…" strings. removeDevice prunes the rows and chooses a new active device.
 * All shared state lives in globalContext and in static fields of UserLoginBO and
 * HomeWindowController.
 */
package com.obsatro.hc.ui.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsatro.hc.controller.ConnectToNavigationDeviceController;
import com.obsatro.hc.controller.GettingAutoUpdateController;
import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.controller.NavDeviceSelectController;
import com.obsatro.hc.dto.DeviceDetailsDto;
import com.obsatro.hc.homeservice.DeviceList;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.ui.dao.NavDeviceDAO;
import com.obsatro.hc.ui.homeservice.AutoLogin;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesBO;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesMap;
import com.obsatro.hc.ui.requestbo.LastSessionDeviceDetails;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.ui.service.DeviceServiceCall;
import com.obsatro.hc.ui.service.LatestMapGuaranteeService;
import com.obsatro.hc.ui.service.TripUploadService;
import com.obsatro.hc.util.DeviceAttached;
import com.obsatro.hc.util.FetchCookiesFromFile;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemObservableList;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIInstallLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ObservableList;

import org.apache.http.concurrent.FutureCallback;

public class HomeClientServiceImpl extends BaseServiceHandler implements HomeClientConstants {

    /**
     * Put between an id URL and the item version, so id URL "u" with version "3" becomes
     * "u?version=3"; map items then get "." plus a build number appended.
     */
    private static final String VERSION = "?version=";
    protected static final String EXCEPTIN_MSG = " Exception while calling login service after connecting device and errorMessage is {}";
    /**
     * Taken from the remember-password preference and passed to AutoLogin; it stays false when the
     * preference is absent.
     */
    private boolean autoLogin;
    /**
     * Gates the auto-update screen in navDeviceChange; it stays false when the preference is
     * absent.
     */
    private boolean isOpenAutoUpdate;

    /**
     * Reads the auto login and auto update preferences.
     */
    public HomeClientServiceImpl() {
        // Boolean.valueOf yields true only for the text "true" in any letter case, so any other
        // stored value leaves the flag false; both flags are read once here, so later preference
        // changes are not seen by this instance.
        if (prefService.prefHasUserValue("tomtom.account.rememberPassword")) {
            autoLogin = Boolean.valueOf(prefService.getPrefUserValue("tomtom.account.rememberPassword"));
        }
        if (prefService.prefHasUserValue("tomtom.device.all.autoUpdate")) {
            isOpenAutoUpdate = Boolean.valueOf(prefService.getPrefUserValue("tomtom.device.all.autoUpdate"));
        }
    }

    /**
     * Performs the auto login for the given device.
     */
    public void doAutoLogin(final TtIDevice device, final FutureCallback<Boolean> callback) {
        // Each completed result, true or false, runs doForSingleDevice before the caller hears the
        // result; an exception skips doForSingleDevice and is still reported to the caller as
        // completed(false), never as failed.
        new AutoLogin().changed(true, autoLogin, device, new FutureCallback<Boolean>() {

            @Override
            public void completed(Boolean result) {
                // Runs before the caller's callback, so the link-device checks and the launched
                // flag are settled by the time the caller is notified.
                doForSingleDevice(device);
                if (result) {
                    callback.completed(true);
                } else {
                    LOGGER.error("Auto login failed no stored user.");
                    callback.completed(false);
                }
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Auto login failed: {}", ex);
                callback.completed(false);
            }

            @Override
            public void cancelled() {
                // On cancellation the caller's callback is not invoked at all, so callers must not
                // wait for it.
                LOGGER.debug("Autologin cancelled");
            }
        });
    }

    /**
     * This method is used to call On device detection.
     */
    public void navDeviceChange() {
        // The end-of-life screen does not stop this method; the steps below still run for that
        // device.
        if (globalContext.device().getActiveDevice() != null && eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())) {
          globalContext.stageCentre();
                 HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/EOLMapsandServiceUpdate.fxml",globalContext.getResources().getString("deviceEndOfLife.window.title"),null);
        }

         if (globalContext.device().getActiveDevice() != null) {
            // The trip upload service observes device changes for as long as a device is active.
            globalContext.device().addObserver(TripUploadService.getInstance());
        }
        // Before the first launch, launchLMG runs first and may itself queue the guarantee screen;
        // only if it returns false and auto-update is on is the auto-update screen shown instead
        // of auto login. Example: first launch, not a first-time device, auto-update on gives the
        // auto-update screen and no auto login in this call. Once launched, launchLMG is not
        // evaluated at all. In this class the launched flag is set only in doForSingleDevice, so
        // the first branch leaves it unchanged.
        if (!globalContext.isApplicationLaunched() && !launchLMG() && isOpenAutoUpdate) {
            // if LMG return fales launch auto update
            launchAutoUpdate();
        } else if (globalContext.device().getActiveDevice() != null) {
            //Auto Login Here.
            doAutoLogin(globalContext.device().getActiveDevice(), new FutureCallback<Boolean>() {
                @Override
                public void completed(final Boolean result) {
                    LOGGER.debug("Autologin completed");

                }

                @Override
                public void failed(final Exception ex) {
                    LOGGER.debug("Autologin failed");
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Autologin cancelled");
                }
            });
        }

        if (globalContext.device().getActiveDevice() != null) {
            // Adds the parent row and one child row per install location for the active device.
            deviceListAttached(globalContext.device().getActiveDevice());
        }

        TtIDeviceItemObservableList ttIDeviceItemObservableList = null;
        // get the NavItems of the first install location.
        if (globalContext.device().getActiveDevice() != null) {
            // Populates the first install location's navigation items (index 0) with a scan
            // listener, then reads the same list back to store it globally.
            globalContext.device().getActiveDevice().getInstallLocations().
                    getInstallLocationList().getItems().get(0).getDeviceNavItems()
                    .populate(new TtIScanListenerImpl(null));
            ttIDeviceItemObservableList = globalContext.device().getActiveDevice().getInstallLocations().
                    getInstallLocationList().getItems().get(0).getDeviceNavItems();
        }

       // Stores null when no device is active, which makes getTtIDeviceItem produce an empty list
       // and formPostRequestForProposedDownloadService leave the cleared list in place.
       globalContext.setTtIDeviceItemObservableList(ttIDeviceItemObservableList);

        // Only an explicit "true" (after trimming, in any case) loads the stored username and
        // password into UserLoginBO.
        if (prefService.prefHasUserValue("tomtom.account.rememberPassword")
                && prefService.getPrefUserValue("tomtom.account.rememberPassword").trim().equalsIgnoreCase("true")) {
            readCookies();
        }

        // When auto-update is switched off, the trip upload settings check is queued instead.
        if (prefService.getPrefUserValue("tomtom.device.all.autoUpdate")
                .equalsIgnoreCase("false")) {
            // The method reference resolves getInstance now, while checkSettings itself runs later
            // on the JavaFX application thread.
            Platform.runLater(TripUploadService.getInstance()::checkSettings);
        } 

    }

    /**
     * Returns true only when a device is active, is not end-of-life, and the guarantee service
     * reports a first-time connect for its device code; in that case the guarantee screen is
     * queued on the JavaFX thread.
     */
    private boolean launchLMG() {
        boolean lmg = false;

        if (globalContext.device().getActiveDevice() != null && !eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())) {

            LatestMapGuaranteeService latestMapGuaranteeService = new LatestMapGuaranteeService();
            lmg = latestMapGuaranteeService.firstTimeDeviceConnect(globalContext.device().getActiveDevice().getDeviceCode());

            if (lmg) {
                LOGGER.debug(" Calling Latest map guarantee as it is connecting to the application for first time. ");
                Platform.runLater(() -> {
                    HomeClientScreenLoader.screenNavigation("views/LatestMapGauranteeWindow.fxml", new HashMap<String, Object>());
                });
            }
        }
        return lmg;
    }

    /**
     * The static label texts and the reload flag are set inside the same runLater block, before
     * navigation, so the auto-update controller sees them when its screen loads.
     */
    private void launchAutoUpdate() {
        Platform.runLater(() -> {
            GettingAutoUpdateController.updateHeadingLabelText = globalContext.getResources().getString("selectInstall.automaticTitle");
            GettingAutoUpdateController.updateSubLabel = globalContext.getResources().getString("updates.selectInstall.page.subtitle");
            globalContext.gettingAutoUpdateDao().setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", new HashMap<String, Object>());
        });
    }

    /**
     * When a user is logged in, this fills the switch-account texts, fetches the account's device
     * and checks it against the connected serial; when not logged in, it only records the device
     * as last attached. In both cases it marks the application as launched.
     */
    private void doForSingleDevice(TtIDevice device) {
        if (globalContext.login().isLoggedIn()) {
            HomeWindowController.cookieUsername = globalContext.login().getCurrentUsername();
            // Copies the username and password from the cookie file into UserLoginBO before the
            // device comparison uses it.
            setLoginUserName();
            LOGGER.debug("Else navDeviceChange getDeviceUserBOList size : {}", globalContext.getDeviceUserBOList().size());
            // The serial compared below comes from the active device in globalContext, not from
            // the device parameter.
            final String currentDevice = globalContext.device().getActiveDevice().getSerial();
            HomeWindowController.switchAccount = globalContext.getResources().getString("loginDeviceMismatch.changeDevice.label");
            HomeWindowController.switchAccountText = String.format(globalContext.getResources().getString("loginDeviceMismatch.changeDeviceDescr"),
                    globalContext.login().getCurrentUsername());
            // Get the device linked to the account
            /* BEGIN REQUEST PARAMS */
            final Map<String, Object> userProfileLinkDeviceParams = new HashMap<>();
            // The account service path comes from the "account" property and is sent with an empty
            // parameter map.
            final String urlPath = globalContext.homeClientProperties().getProp().getProperty("account");
            DeviceServiceImpl deviceServiceImpl = new DeviceServiceImpl();

            // On success, the callback writes the account device's serial and name into
            // UserLoginBO; a failure or cancellation leaves UserLoginBO unchanged.
            deviceServiceImpl.getDevice(userProfileLinkDeviceParams, urlPath, globalContext.getHeaderBuilder(),
                    new FutureCallback<Device>() {

                        @Override
                        public void completed(Device device) {
                            UserLoginBO.setSerial(device.getSerial());
                            UserLoginBO.setDeviceName(device.getName());
                        }

                        @Override
                        public void failed(Exception e) {
                            //Do nothing
                        }

                        @Override
                        public void cancelled() {
                            //Do nothing
                        }

                    });
            /* END REQUEST PARAMS */
            // The login already read the account's device into UserLoginBO; a match marks the device linked.
            new DeviceServiceCall().compareDeviceMUID(currentDevice);
            // If the stored account serial is non-empty and differs from the connected serial (for
            // example "A" stored and "B" connected), the device-account combination is updated.
            // Otherwise, when the device has a serial and device linking is not enabled, the
            // link-device screen is offered.
            if (UserLoginBO.getSerial() != null && !UserLoginBO.getSerial().isEmpty()
                    && !UserLoginBO.getSerial().equalsIgnoreCase(currentDevice)) {
                globalContext.device().updateDeviceAccountCombination();
            } else if (device != null && device.getSerial() != null) {
                if (!globalContext.isLinkDeviceEnabled()) {

                    Platform.runLater(() -> {
                        globalContext.stageCentre();
                        // The controller map is keyed by class name; a missing or uninitialized
                        // controller means the link screen is not showing yet, so it is loaded at
                        // most once per open window.
                        ConnectToNavigationDeviceController connect = (ConnectToNavigationDeviceController) globalContext.controllerMap()
                                .get(ConnectToNavigationDeviceController.class.getName());
                        if (connect == null || (connect != null && !connect.isInitialized())) {
                            HomeClientScreenLoader.loadMainWindowChildScreen("views/ConnectToNavigationDevice.fxml", globalContext
                                    .getResources().getString("linkDevice.page.title"), new HashMap<String, Object>());
                        }
                    });
                }
            }
        } else {
            // Without a login, only the serial and model name are saved as the last attached
            // device.
            DeviceAttached deviceAtt = new DeviceAttached();
            deviceAtt.setLastDeviceAttached(device.getSerial(), device.getDeviceModel().getDeviceModelName());

        }
        // Set on both branches, so a later navDeviceChange skips the first-launch decision between
        // the guarantee screen and auto-update.
        globalContext.setApplicationLaunched(true);
    }

    /**
     * This method is used to set properties of Device User BO on Device Attach.
     * 
     * @param device
     */
    public void deviceListAttached(TtIDevice device) {
        // The global list is changed in place, and the same reference is stored back at the end.
        List<DeviceUserBO> deviceUserBOList = globalContext.getDeviceUserBOList();
        List<TtIInstallLocation> installLoctaions = new ArrayList<>();
        installLoctaions.addAll(device.getInstallLocations().getInstallLocationList().getItems());
        // Produces one child row per install location; the parent row is added only when no row
        // already carries this parent name.
        for (int i = 0; i < installLoctaions.size(); i++) {
            LOGGER.debug("deviceListAttached deviceUserBOList size : {}", deviceUserBOList.size());
            LOGGER.debug("else deviceListAttached deviceUserBOList device not : null getSerial : {}", device.getSerial());
            // Just to check whether root element already exists
            final String parentElement = device.getDeviceModel().getDeviceModelName() + " - " + device.getSerial();
            if (!isParentExists(parentElement)) {
                final DeviceUserBO parentItem = new DeviceUserBO();
                parentItem.setParentDeviceName(parentElement);
                parentItem.setParent(true);
                parentItem.setSerialNo(device.getSerial());
                deviceUserBOList.add(parentItem);
            }
            final DeviceUserBO deviceUserBO = new DeviceUserBO();
            deviceUserBO.setDeviceID(device.getDeviceCode());
            deviceUserBO.setUserID(device.getUserLoginName());
            deviceUserBO.setModelName(device.getDeviceModel().getDeviceModelName());
            deviceUserBO.setSerialNo(device.getSerial());
            deviceUserBO.setLocation(device.getInstallLocations().getInstallLocationList().getItems().get(i).getLocationName());
            deviceUserBO.setDevicepath(device.getInstallLocations().getInstallLocationList().getItems().get(i).getInstallPath());
            deviceUserBO.setParentDeviceName(parentElement);
            String deviceFreeSpace = "0.0";
            if (null != device.getInstallLocations().getInstallLocationList().getItems()
                    && !device.getInstallLocations().getInstallLocationList().getItems().isEmpty()) {
                deviceFreeSpace = String.valueOf(
                        device.getInstallLocations().getInstallLocationList().getItems().get(i).getSizeInBytesFree());
            }
            // The saved index lets removeDevice mark only location 0 of the remaining device as
            // active.
            deviceUserBO.setInstallLocationIndex(i);
            // Reference comparison: only the first install location of the very object held as the
            // active device is flagged active.
            if (globalContext.device().getActiveDevice() == device && (i == 0)) {
                deviceUserBO.setActive(true);
            }
            // The free byte count, passed as text, is converted to megabytes by the shared utility
            // before it is shown.
            deviceUserBO.setDeviceFreeSpace(globalContext.homeClientUtil().sizeBytesToMB(deviceFreeSpace));
            deviceUserBOList.add(deviceUserBO);
        }

        LOGGER.debug("deviceListAttached deviceUserBOList size : {}", deviceUserBOList.size());
        globalContext.setDeviceUserBOList(deviceUserBOList);
        LOGGER.debug("deviceListAttached homeClientGlobalContext deviceUserBOList size : {} ",
                globalContext.getDeviceUserBOList().size());
    }

    /**
     * Child rows carry the same parent name as their parent, so a match on any row counts as the
     * parent existing.
     */
    private boolean isParentExists(String parentElement) {
        for (DeviceUserBO device : globalContext.getDeviceUserBOList()) {
            if (device.getParentDeviceName().equals(parentElement)) {
                return true;
            }
        }
        return false;

    }

    /**
     * This method is used to write cookies into file.
     * @param hccookies
     * @param filePath
     * @param fileName
     */
    public void writeJSON(final HomeClientCookiesMap hccookies, final String filePath, final String fileName) {
        // Jackson turns the cookies into a JSON string, which is then written as one
        // Java-serialized String object. The hex-encoded file name is appended to filePath with no
        // separator, and readJSON builds the same path. I/O errors are only logged.
        final ObjectMapper mapper = new ObjectMapper();
        try (ObjectOutputStream objstream = new ObjectOutputStream(
                new FileOutputStream(filePath + globalContext.homeClientUtil().toHex(fileName)));) {
            objstream.writeObject(mapper.writeValueAsString(hccookies));
            objstream.flush();
        } catch (final IOException e) {
            LOGGER.error(" Exception while function : writeJSON and errorMessage is {}", e);
        }
    }

    /**
     * @param object
     * @param filePath
     * @param fileName
     */
    public void writeDeviceJSON(final Object object, final String filePath, final String fileName) {
        // Unlike writeJSON, this joins the path with a separator and uses the file name as given,
        // creating missing parent directories first; the stream is closed in finally even when
        // writing fails.
        final ObjectMapper mapper = new ObjectMapper();
        ObjectOutputStream objstream = null;
        try {
            File file = new File(filePath + File.separator + fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            objstream = new ObjectOutputStream(new FileOutputStream(file));
            objstream.writeObject(mapper.writeValueAsString(object));
            objstream.flush();
        } catch (final IOException e) {
            LOGGER.error(" Exception while function : writeDeviceJSON and errorMessage is {}", e);
        } finally {
            if (objstream != null) {
                try {
                    objstream.close();
                } catch (IOException e) {
                    LOGGER.error(" Exception while function : writeDeviceJSON and errorMessage is {}", e);
                }
            }
        }
    }

    /**
     * This method is used to read cookies from file.
     * @param filePath
     * @param fileName
     * @return
     */
    public HomeClientCookiesMap readJSON(final String filePath, final String fileName) {
        // Returns null when the file is missing or unreadable, or when its content does not parse
        // into HomeClientCookiesMap; every failure is only logged.
        HomeClientCookiesMap hccookies = null;
        try (ObjectInputStream ois = new ObjectInputStream(
                new FileInputStream(filePath + globalContext.homeClientUtil().toHex(fileName)));) {
            final ObjectMapper mapper = new ObjectMapper();
            hccookies = mapper.readValue((String) ois.readObject(), HomeClientCookiesMap.class);
        } catch (final IOException | ClassNotFoundException e) {
            LOGGER.error(" Exception while function : readJSON and errorMessage is {}", e);
        }
        return hccookies;
    }

    /**
     * @param filePath
     * @param fileName
     * @return LastSessionDeviceDetails
     */
    public LastSessionDeviceDetails readDeviceJSON(final String filePath, final String fileName) {
        // A missing file is checked first, so it returns null without an error log; a present but
        // unreadable file also returns null after logging.
        ObjectInputStream ois = null;
        LastSessionDeviceDetails lastDeviceAttachedMap = null;
        try {
            final File deviceJsonFile = new File(filePath + File.separator + fileName);
            LOGGER.debug(" Last Device attached writen in : {} {} ", filePath, fileName);
            if (deviceJsonFile.exists()) {
                ois = new ObjectInputStream(new FileInputStream(filePath + File.separator + fileName));
                final ObjectMapper mapper = new ObjectMapper();
                lastDeviceAttachedMap = mapper.readValue((String) ois.readObject(), LastSessionDeviceDetails.class);
            }
        } catch (final IOException | ClassNotFoundException e) {
            LOGGER.error(" Exception while function : readDeviceJSON and errorMessage is {}", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    LOGGER.error(" Exception while function : readDeviceJSON and errorMessage is {}", e);
                }
            }
        }
        return lastDeviceAttachedMap;

    }

    /**
     * @return
     */
    public String getDeviceId() {
        // Prefers the last attached serial when it is among the connected ones, otherwise the
        // first connected serial. Example: connected [A, B, C] and last attached B gives A, then B
        // on the match, and C leaves B, so the result is B; with last attached D the result is A.
        // Without any last-attached record, the second loop keeps overwriting, so the last serial
        // wins (C). Returns null when nothing is connected.
        String deviceId = null;
        final ObservableList<String> deviceSerialList = globalContext.getHomeServiceAdapter().getDeviceList()
                .getDeviceSerialObservableList();
        final DeviceAttached deviceAttached = new DeviceAttached();
        final Map<String, String> lastDeviceAttachedMap = deviceAttached.getLastDeviceAttached();
        if (deviceSerialList != null && !deviceSerialList.isEmpty() && lastDeviceAttachedMap != null
                && !lastDeviceAttachedMap.isEmpty()) {
            final String lastAttacheddeviceId = lastDeviceAttachedMap.get("deviceId");
            LOGGER.debug(" getDeviceId Method Number of Device Attached : {} ", deviceSerialList.size());
            if (!deviceSerialList.isEmpty()) {
                for (final String deviceSerial : deviceSerialList) {
                    LOGGER.debug(" getDeviceId Method Serial {} ", deviceSerial);
                    if (lastAttacheddeviceId != null && lastAttacheddeviceId.equalsIgnoreCase(deviceSerial)) {
                        deviceId = lastAttacheddeviceId;
                    } else if (deviceId == null) {
                        deviceId = deviceSerial;
                    } else {
                        //do nothing
                    }
                }
            }
        } else if (null != deviceSerialList && !deviceSerialList.isEmpty()) {
            for (final String deviceSerial : deviceSerialList) {
                LOGGER.debug(" getDeviceId Method Serial {} ", deviceSerial);
                deviceId = deviceSerial;
            }
        } else {
            // Do nothing.
        }
        return deviceId;
    }

    /**
     * This method is used, to get the list of connected device details.
     * From HomeService.
     * @return
     */

    public Map<String, DeviceDetailsDto> getTomtomHcDeviceInfo() {
        // Keyed by device serial; the map is freshly built on each call, and the device count is
        // only logged.
        final Map<String, DeviceDetailsDto> deviceDetailsDto = new HashMap<String, DeviceDetailsDto>();
        final HomeServiceAdapter homeServiceAdapter = globalContext.getHomeServiceAdapter();
        LOGGER.debug(" getTomtomHcDeviceInfo Method Number of Device Attached : {} ",
                homeServiceAdapter.getDeviceList().getNumDevices());
        populateTtIDevice(deviceDetailsDto, homeServiceAdapter.getDeviceList());
        return deviceDetailsDto;
    }

    /**
     * @param deviceDetailsDto
     * @param deviceList
     */
    private void populateTtIDevice(final Map<String, DeviceDetailsDto> deviceDetailsDto, final DeviceList deviceList) {
        // Each connected serial is looked up in the device list and copied field by field into a
        // new DeviceDetailsDto.
        for (final String deviceSerial : deviceList.getDeviceSerialObservableList()) {
            final TtIDevice ttIDevice = deviceList.getDeviceBySerial(deviceSerial).getDevice();
            final DeviceDetailsDto detailsDto = new DeviceDetailsDto();
            detailsDto.setUserName(ttIDevice.getUserLoginName());
            detailsDto.setDeviceName(ttIDevice.getDeviceModel().getDeviceModelName());
            detailsDto.setDeviceUniqueID(ttIDevice.getId());
            detailsDto.setDeviceSerialNumber(ttIDevice.getSerial());
            detailsDto.setFamilyName(ttIDevice.getDeviceModel().getFamilyName());
            detailsDto.setModelIDNavCore(ttIDevice.getDeviceModel().getModelIDNavCore());
            detailsDto.setScreenWidth(ttIDevice.getDeviceModel().getScreenWidth());
            detailsDto.setScreenHeight(ttIDevice.getDeviceModel().getScreenHeight());
            detailsDto.setVersionNavCore(ttIDevice.getVersionNavCore());
            detailsDto.setBuildNumberNavCore(ttIDevice.getBuildNumberNavCore());
            detailsDto.setLatestMapGuarantee(ttIDevice.getLatestMapGuarantee());
            LOGGER.debug(" populateTtIDevice Method Number of Device Serial : {} ", ttIDevice.getSerial());
            // A serial repeated in the list overwrites the earlier entry under the same key.
            deviceDetailsDto.put(ttIDevice.getSerial(), detailsDto);
        }
    }

    /**
     * Loads the username and password from the cookie file into UserLoginBO; when no cookies are
     * found, the existing UserLoginBO values are kept.
     */
    private void setLoginUserName() {
        final FetchCookiesFromFile cookiesFile = new FetchCookiesFromFile();
        final HomeClientCookiesBO hBo = cookiesFile.fetchCookies();
        LOGGER.debug("HomeClientServiceImpl setLoginUserName  ");
        if (hBo != null) {
            LOGGER.debug("HomeClientServiceImpl setLoginUserName UserName {} :", hBo.getUsename());
            UserLoginBO.setUserName(hBo.getUsename());
            UserLoginBO.setUserPassword(hBo.getPassword());
        }

    }

    /**
     * Fetch cookies data and set to UserLoginBO data object.
     */
    private void readCookies() {
        // Same loading as setLoginUserName without the logging; a null result leaves UserLoginBO
        // unchanged.
        final FetchCookiesFromFile cookiesFile = new FetchCookiesFromFile();
        final HomeClientCookiesBO hBo = cookiesFile.fetchCookies();
        if (hBo != null) {
            UserLoginBO.setUserName(hBo.getUsename());
            UserLoginBO.setUserPassword(hBo.getPassword());
        }

    }

    /**
     * This method is used to collect the id urls of the device items for the given item type.
     * @param itemType
     */

    public void getTtIDeviceItem(final String itemType) {
        // Clears the current global list before the new one is stored at the end, so readers never
        // see stale entries mixed with new ones.
        globalContext.getIdUrlList().clear();
        final List<String> idUrlList = new ArrayList<>();
        final List<String> installFeatures = new ArrayList<>();
        final TtIDeviceItemObservableList ttIDeviceItemObservableList = globalContext.getTtIDeviceItemObservableList();
        if (ttIDeviceItemObservableList != null) {

            final ArrayList<TtIDeviceItem> items = ttIDeviceItemObservableList.getDeviceItemList().getItems();
            for (final TtIDeviceItem ttIDeviceItem : items) {
                // Items that have metadata are parsed into a content marker, and only Program,
                // Itinerary and AccountMap results add entries; items without metadata use the
                // navigation item's own id URL.
                if (ttIDeviceItem.getNavItem().getMetadata() != null && !ttIDeviceItem.getNavItem().getMetadata().isEmpty()) {
                    final MapContentMarker mapContentMarker = globalContext.home2Parser()
                            .mapHom2FromDeviceMetada(ttIDeviceItem.getNavItem().getMetadata());
                    if (mapContentMarker instanceof Program) {
                        final Program program = (Program) mapContentMarker;
                        setIdUrlFromMetadata(itemType, idUrlList, ttIDeviceItem, program);
                    } else if (mapContentMarker instanceof Itinerary) {
                        final Itinerary itinerary = (Itinerary) mapContentMarker;
                        setIdUrlFromMetadata(itemType, idUrlList, ttIDeviceItem, itinerary);
                    } else if (mapContentMarker instanceof AccountMap) {
                        final AccountMap map = (AccountMap) mapContentMarker;
                        setIdUrlFromMetadata(itemType, idUrlList, ttIDeviceItem, map);
                    } else {
                        // do nothing
                    }
                } else {
                    setIdUrlFromDeviceItem(itemType, idUrlList, ttIDeviceItem);
                }
            }
        }

        // The installed-features list is never filled here, so the global value is always replaced
        // with an empty list.
        globalContext.setIdUrlList(idUrlList);

        globalContext.setInstalledFeatures(installFeatures);

    }

    /**
     * This method is used to form post body for install symbol.
     */
    public void formPostRequestForProposedDownloadService() {
        // Unlike getTtIDeviceItem, this takes every item regardless of type. If the stored item
        // list is null, or any step throws, the cleared global list is kept, because the new list
        // is stored only after the loop finishes.
        globalContext.getIdUrlList().clear();

        final List<String> idUrlList = new ArrayList<>();
        final TtIDeviceItemObservableList ttIDeviceItemObservableList = globalContext.getTtIDeviceItemObservableList();
        try {
            if (ttIDeviceItemObservableList != null) {
                final ArrayList<TtIDeviceItem> items = ttIDeviceItemObservableList.getDeviceItemList().getItems();
                for (final TtIDeviceItem ttIDeviceItem : items) {
                    if (ttIDeviceItem.getNavItem().getMetadata() != null && !ttIDeviceItem.getNavItem().getMetadata().isEmpty()) {
                        final MapContentMarker mapContentMarker = globalContext.home2Parser()
                                .mapHom2FromDeviceMetada(ttIDeviceItem.getNavItem().getMetadata());

                        // For map items, the version gets "." plus a build number derived by
                        // metadataParser from the active map's metadata and its build number; for
                        // example version "3" and build "1234" give "u?version=3.1234".
                        if (ttIDeviceItem.getItemType().equals(TtIDeviceItemType.KITEMMAP)) {

                            idUrlList.add(getIdUrl(mapContentMarker) + VERSION + ttIDeviceItem.getVersion() + "."
                                    + globalContext.metadataParser().getMapBuildNumber(
                                            globalContext.device().getActiveDevice().getActiveMap().getNavItem().getMetadata(),
                                            String.valueOf(
                                                    globalContext.device().getActiveDevice().getActiveMap().getMapBuildNumber())));
                        } else {
                            // Non-map items get only the version suffix.
                            idUrlList.add(getIdUrl(mapContentMarker) + VERSION + ttIDeviceItem.getVersion());
                        }
                    } else {

                        if (ttIDeviceItem.getItemType().equals(TtIDeviceItemType.KITEMMAP)) {

                            idUrlList.add(ttIDeviceItem.getNavItem().getIdUrl() + VERSION + ttIDeviceItem.getVersion() + "."
                                    + globalContext.metadataParser()
                                            .getMapBuildNumber(globalContext.device().getActiveDevice().getActiveMap().getNavItem()
                                                    .getMetadata(), String.valueOf(globalContext.device().getActiveDevice()
                                                            .getActiveMap().getMapBuildNumber())));
                        } else {
                            idUrlList.add(ttIDeviceItem.getNavItem().getIdUrl() + VERSION + ttIDeviceItem.getVersion());
                        }
                    }
                }
                globalContext.setIdUrlList(idUrlList);
            }
        } catch (Exception e) {
            LOGGER.error(
                    "Error while forming postbody for Proposed download service and the exception is {}",
                    e);
        }
    }

    /**
     * @param mapContentMarker MapContentMarker
     * @return String
     */
    private String getIdUrl(final MapContentMarker mapContentMarker) {
        // Used by both id URL builders when an item's metadata parsed into a content marker.
        return mapContentMarker.getIdUrl();
    }

    /**
     * This method is used to form post Request for CheckTheRoads.
     * 
     * @param itemType
     * @param idUrlList
     * @param ttIDeviceItem
     * @param mapContent
     */
    private void setIdUrlFromMetadata(final String itemType, final List<String> idUrlList,
            final TtIDeviceItem ttIDeviceItem, final MapContentMarker mapContent) {
        // Three cases. A map request on a map item while an active map exists gives the version
        // plus build suffix. A safety-camera request on a safety-camera item gives the bare id
        // URL. Any request other than safety camera gives the version suffix for every item, so a
        // map request on a non-map item or without an active map still adds "?version=". A
        // safety-camera request adds nothing for other items.
        if (ttIDeviceItem.getItemType().name().equals(itemType)
                && globalContext.device().getActiveDevice().getActiveMap() != null && itemType.equals("KITEMMAP")) {

            idUrlList.add(getIdUrl(mapContent) + VERSION + ttIDeviceItem.getVersion() + "."
                    + globalContext.metadataParser()
                            .getMapBuildNumber(
                                    globalContext.device().getActiveDevice().getActiveMap().getNavItem().getMetadata(),
                                    String.valueOf(
                                            globalContext.device().getActiveDevice().getActiveMap().getMapBuildNumber())));
        } else if (itemType.equals("KITEMSAFETYCAMERA")
                && ttIDeviceItem.getItemType().name().equals("KITEMSAFETYCAMERA")) {

            idUrlList.add(getIdUrl(mapContent));

        } else if (!itemType.equals("KITEMSAFETYCAMERA")) {
            idUrlList.add(getIdUrl(mapContent) + VERSION + ttIDeviceItem.getVersion());
        }
    }

    /**
     * This method is used to form post Request for CheckTheRoads.
     * 
     * @param itemType
     * @param idUrlList
     * @param ttIDeviceItem
     */
    private void setIdUrlFromDeviceItem(final String itemType, final List<String> idUrlList, final TtIDeviceItem ttIDeviceItem) {
        // Same three cases as setIdUrlFromMetadata, but the id URL comes from the device item's
        // navigation item because there was no metadata to parse.
        if (ttIDeviceItem.getItemType().name().equals(itemType)
                && globalContext.device().getActiveDevice().getActiveMap() != null && itemType.equals("KITEMMAP")) {

            idUrlList.add(ttIDeviceItem.getNavItem().getIdUrl() + VERSION + ttIDeviceItem.getVersion() + "."
                    + globalContext.metadataParser().getMapBuildNumber(
                            globalContext.device().getActiveDevice().getActiveMap().getNavItem().getMetadata(),
                            String.valueOf(globalContext.device().getActiveDevice().getActiveMap().getMapBuildNumber())));
        } else if (itemType.equals("KITEMSAFETYCAMERA")
                && ttIDeviceItem.getItemType().name().equals("KITEMSAFETYCAMERA")) {

            idUrlList.add(ttIDeviceItem.getNavItem().getIdUrl());

        } else if (!itemType.equals("KITEMSAFETYCAMERA")) {
            idUrlList.add(ttIDeviceItem.getNavItem().getIdUrl() + VERSION + ttIDeviceItem.getVersion());
        }
    }

    /**
     * this method is used to remove device .
     * 
     * @param removedDeviceSerial
     */
    public void removeDevice(final String removedDeviceSerial) {
        // Looked up before the checks because several branches below refresh its table.
        NavDeviceSelectController navController = (NavDeviceSelectController) globalContext.controllerMap()
                .get(NavDeviceSelectController.class.getName());
        if (removedDeviceSerial != null && !removedDeviceSerial.isEmpty()) {
            if (globalContext.getDeviceUserBOList() != null) {
                final List<DeviceUserBO> deviceUserBOList = globalContext.getDeviceUserBOList();
                DeviceUserBO removeDeviceUserBO = null;
                final Iterator<DeviceUserBO> iter = globalContext.getDeviceUserBOList().iterator();
                while (iter.hasNext()) {
                    final DeviceUserBO deviceUserBO = iter.next();
                    // A parent row matches when its "model - serial" name contains the serial,
                    // which is case-sensitive; a child row matches its serial ignoring case. If
                    // several rows match, removeDeviceUserBO ends up holding the last one.
                    if ((deviceUserBO.isParent()
                            && deviceUserBO.getParentDeviceName().contains(removedDeviceSerial))
                            || (!deviceUserBO.isParent() && deviceUserBO.getSerialNo().equalsIgnoreCase(removedDeviceSerial))) {
                        removeDeviceUserBO = deviceUserBO;
                        iter.remove();
                    }
                }
                // Two rows left means one remaining device with a parent and one location.
                // Example: [P1, C1, P2, C2] minus device 2 leaves [P1, C1], so device 1 becomes
                // active at location 0. Row 0 works whether it is the parent or the child row,
                // since parent rows also store the serial.
                if (deviceUserBOList.size() == 2) {
                    LOGGER.debug("UI : Else navDeviceChange getDeviceUserBOList size : {}", globalContext.getDeviceUserBOList().size());
                    TtIDevice ttidevice = null;
                    final DeviceList deviceList = globalContext.getHomeServiceAdapter().getDeviceList();
                    final ObservableList<String> deviceSerialObservableList = deviceList.getDeviceSerialObservableList();
                    for (final String deviceSerial : deviceSerialObservableList) {
                        if (deviceUserBOList.get(0).getSerialNo().equalsIgnoreCase(deviceSerial)) {
                            ttidevice = deviceList.getDeviceBySerial(deviceSerial).getDevice();
                            globalContext.device().setTo(ttidevice,
                                    ttidevice.getInstallLocations().getInstallLocationList().getItems().get(0));
                        }
                    }
                    // Re-marks activity so that only the new active device's location-0 child row
                    // is flagged.
                    for (DeviceUserBO deviceUserBO : globalContext.getDeviceUserBOList()) {
                        deviceUserBO.setActive(!deviceUserBO.isParent()
                                && deviceUserBO.getSerialNo().equalsIgnoreCase(ttidevice.getSerial())
                                && deviceUserBO.getInstallLocationIndex() == 0);
                    }
                    navController.displayTableData();
                    // If the removed device was the one linked to the account, the switch-account
                    // texts are refreshed and the device-account combination is updated.
                    if (UserLoginBO.getSerial() != null && UserLoginBO.getSerial().equalsIgnoreCase(removedDeviceSerial)) {
                        HomeWindowController.switchAccount = globalContext.getResources()
                                .getString("loginDeviceMismatch.changeDevice.label");
                        HomeWindowController.switchAccountText = String.format(
                                globalContext.getResources().getString("loginDeviceMismatch.changeDeviceDescr"),
                                globalContext.login().getCurrentUsername());
                        globalContext.device().updateDeviceAccountCombination();
                    }
                } else if (deviceUserBOList.size() > 2) {

                    if (globalContext.device().getActiveDevice() != null) {

                        //If the removed device is the active device then place the null device object
                        if (removeDeviceUserBO != null && removeDeviceUserBO.getSerialNo() != null
                                && removeDeviceUserBO.getSerialNo()
                                        .equalsIgnoreCase(globalContext.device().getActiveDevice().getSerial())) {
                            globalContext.device().setToNull();
                            if (NavDeviceDAO.getInstance().isOpen()) {
                                navController.displayTableData();
                            } else {
                                globalContext.device().deviceSelection();
                            }

                        } else if (NavDeviceDAO.getInstance().isOpen()) {
                            navController.displayTableData();
                        }

                    }

                } else {
                    // With fewer than two rows left, no device remains, so any open device
                    // selection stage is closed and the active device is cleared.
                    if (NavDeviceDAO.getInstance().isOpen()) {
                        globalContext.device().changeDeviceStage.close();
                    }
                    globalContext.device().setToNull();
                }

            }
            // Runs for any non-empty serial, even when there was no row list to prune.
            globalContext.device().homeWindowUpdate();

        }
    }

}
