/*
 * Reads navigation items from the active device's install locations and from two folders on the
 * computer. It turns them into LocalItemsVO rows grouped by a type key, and runs install and
 * delete operations on the device with progress and abort feedback. Device and computer listings
 * are asynchronous: scans report through listeners, and the caller's FutureCallback receives the
 * result once every scan has reported done. Install and delete store their abortable in a static
 * field, and the static abortString records which stage is running. abortDownloadInstall uses it
 * to mark that stage aborted and the later stages not started, then clears it. All UI feedback
 * goes to the DownloadandInstallController fetched from the global controller map in the
 * constructor.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.controller.DeleteVBox;
import com.obsatro.hc.controller.DownloadandInstallController;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.toc.Home2;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIDeleter;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemInstallableType;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtIDeviceItemObservableList;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIDeviceItemUsableType;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIInstaller;
import com.obsatro.homeservice.TtILocalItems;
import com.obsatro.homeservice.TtIMediaType;
import com.obsatro.homeservice.TtIResumeAction;
import com.obsatro.homeservice.TtIScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.ContentDisplay;

import org.apache.http.concurrent.FutureCallback;

public class HomeClientLocalItemsServiceImpl extends BaseServiceHandler implements HomeClientConstants {

    /**
     * Resolved once when the class loads; handleAbort writes this text onto every stage that had
     * not run yet when an abort happened.
     */
    private static final String NOT_STARTED_MSG = globalContext.getResources().getString("commit.commit.failed.earlier");
    /**
     * Shown on the running stage's label, and in the header when the abort was a cancellation.
     */
    private static final String ABORT_ERROR_MESSAGE = globalContext.getResources().getString("commit.error.abort");
    /**
     * Controller whose labels, images and progress bars receive all install, delete and abort
     * feedback; each instance looks it up again in its constructor.
     */
    private  DownloadandInstallController installController ;
    /**
     * Static, so every instance shares it: the latest install or delete stores its abortable here,
     * and abortDeviceToLocalInstall aborts whichever of them was stored last.
     */
    private static TtIAbortable ttIAbortable ;
    /**
     * Holds the installer created by the latest localToDeviceInstall call.
     */
    private static TtIInstaller ttIInstaller ;

  public HomeClientLocalItemsServiceImpl() {
      // Fetched by class name from the global controller map, so the controller must be registered
      // before this service is built; every method that updates the UI goes through this field.
      installController = (DownloadandInstallController) globalContext.controllerMap().get(DownloadandInstallController.class.getName());
    }      
    
    /**
     * Names the stage currently running, such as "install" or "delete"; abortDownloadInstall picks
     * its branch from it and then resets it to the empty string.
     */
    public static String abortString ="";
    public static TtIAbortable deleteDeviceItemsAbort;
    /**
     * The deleter created by the latest deleteItemsFromDevice call.
     */
    public static TtIDeleter ttIDeleter;
    /**
     * Counts done() reports from the two computer folder scans; reset to 0 at the start of each
     * getItemsFromComputer call.
     */
    private int scanFolderCounter = 0;

    /**
     * Static list of items found on the computer, cleared and refilled when both folder scans
     * finish. Callers receive read-only views backed by this list, so a later refill changes what
     * they see.
     */
    private static final List<TtIDeviceItem> computerItems = new ArrayList<>();
    /**
     * The three messages getDeviceMessage chooses between, according to an item's installability
     * result.
     */
    private static final String notInstallable = globalContext.getResources().getString("ttitemlistbox.notInstallableDRMOtherDevice");
    private static final String incompatible = globalContext.getResources().getString("ttitemlistbox.notInstallableNavcoreIncompatible");
    private static final String otherReason = globalContext.getResources().getString("ttitemlistbox.notInstallableOtherReason");

    /**
     * Synchronous listing: takes the items each install location of the active device already
     * holds, without starting a scan. Locations with no nav items are skipped, and the result is
     * an empty list when no device is active.
     */
    public List<TtIDeviceItem> deviceItemList() {
        LOGGER.debug("Inside deviceItemList: checking device items from device.");
        List<TtIDeviceItem> deviceItemList = new ArrayList<>();
        if (globalContext.device().getActiveDevice() != null) {
            for (TtIInstallLocation ttIInstallLocation : globalContext.device().getActiveDevice().getInstallLocations().
                    getInstallLocationList().getItems()) {
                if (ttIInstallLocation.getDeviceNavItems() != null) {
                    deviceItemList.addAll(ttIInstallLocation.getDeviceNavItems().getDeviceItemList().getItems());
                }
            }
        }
        return deviceItemList;
    }

    /**
     * Asynchronous listing: asks every install location to populate its nav items and hands the
     * merged list to the callback after the last location has reported. This method never calls
     * the callback's failed or cancelled methods.
     */
    public void deviceItemList(FutureCallback<List<TtIDeviceItem>> callback) {
        List<TtIDeviceItem> deviceItems = new ArrayList<>();
        if (globalContext.device().getActiveDevice() != null) {
            // Atomic counter shared by the listeners of all locations, counting how many locations
            // have finished.
            AtomicInteger counter = new AtomicInteger();
            for (TtIInstallLocation ttIInstallLocation : globalContext.device().getActiveDevice().getInstallLocations().
                    getInstallLocationList().getItems()) {
                // A location with no nav items counts as finished at once, so the total can still
                // reach the number of locations. If every location lacks nav items, the callback
                // fires from this branch with an empty list.
                if (ttIInstallLocation.getDeviceNavItems() == null) {
                    if (counter.incrementAndGet() == globalContext.device().getActiveDevice().getInstallLocations().
                                getInstallLocationList().getItems().size()) {
                        callback.completed(deviceItems);
                    }
                    continue;
                }
                // populate scans the location; the listener's done() then appends that location's
                // items to the shared list.
                ttIInstallLocation.getDeviceNavItems().populate(new TtIScanListener() {
                    @Override
                    public void started() {
                        LOGGER.debug("Started populating device data");
                    }

                    @Override
                    public void progress(int pct) {

                    }

                    @Override
                    public void foundFolder(String path) {

                    }

                    @Override
                    public void foundFile(String path) {

                    }

                    @Override
                    public TtIResumeAction error(TtIError error) {
                        LOGGER.error("Error in taking device item {}", error);
                        // Any error during a location's scan asks the scanner to abort that scan.
                        return TtIResumeAction.KRESUMEABORT;
                    }

                    @Override
                    public void done(TtIErrorCode result) {
                        LOGGER.debug("Done device scan: {}", result);
                        deviceItems.addAll(ttIInstallLocation.getDeviceNavItems().getDeviceItemList().getItems());
                        // Each location's done(), or a location without nav items, adds one. The callback fires only when the count
                        // equals the number of install locations, read again at that moment, so it
                        // runs once, after the last location finishes. With no active device or no
                        // install locations it is never called.
                        int ctr = counter.incrementAndGet();
                        if (ctr == globalContext.device().getActiveDevice().getInstallLocations().
                                    getInstallLocationList()
                                    .getItems().size()) {
                            callback.completed(deviceItems);
                        }
                    }
                });
            }
        }
    }

    /**
     * Derives the grouping key from the enum mapping of the item type name and keeps only the part
     * before the first dot. For example, a mapping "a.b" gives "a", and a mapping without a dot is
     * used whole.
     */
    public String getKey(TtIDeviceItem deviceItem) {
        String key = globalContext.enumMapping().getEnumMapping(deviceItem.getItemType().name());
        int i = key.indexOf('.');
        if (i == -1) {
            key = globalContext.enumMapping().getEnumMapping(deviceItem.getItemType().name());
        } else {
            key = key.substring(0, key.indexOf('.'));
        }
        return key;
    }

    /**
     * Copies a device item's fields into a new LocalItemsVO whose selection flag is checkSelect.
     * The language is set only when the metadata is non-empty and parses to an Itinerary. The
     * version comes from getDeviceVersion, and the size is the byte count as a decimal string.
     */
    public LocalItemsVO mapLocalItem(boolean checkSelect, TtIDeviceItem deviceItem, String key) {
        LocalItemsVO localItemsVO = new LocalItemsVO(checkSelect);
        if (deviceItem.getNavItem().getMetadata() != null && !deviceItem.getNavItem().getMetadata().isEmpty()) {
            MapContentMarker mapContentMarker = globalContext.home2Parser().mapHom2FromDeviceMetada(deviceItem.getNavItem().getMetadata());
            Itinerary itinerary = null;
            if (mapContentMarker instanceof Itinerary) {
                itinerary = (Itinerary) mapContentMarker;
                localItemsVO.setItemlanguage(itinerary.getLanguage());
            }
        }
        localItemsVO.setItemID(deviceItem.getId());
        localItemsVO.setItemName(deviceItem.getName());
        localItemsVO.setItemType(key);
        localItemsVO.setIdUrl(deviceItem.getNavItem().getIdUrl());
        localItemsVO.setItemSize(String.valueOf(deviceItem.getSizeInBytes()));
        localItemsVO.setItemVersion(getDeviceVersion(deviceItem));
        localItemsVO.setDevicePath(deviceItem.getDeviceItemPath());
        localItemsVO.setTomTomLogo(deviceItem.getIconPath());
        localItemsVO.setItemLogo(deviceItem.getPreviewPath());
        return localItemsVO;
    }

    /**
     * Builds the device view once the asynchronous deviceItemList completes: each item becomes a
     * VO grouped under its getKey value, and the caller's callback receives that map. Every VO is
     * also stored by item id in a global total map. On failure or cancel only a log entry is
     * written, and the caller's callback is not called.
     */
    public void getDeviceItems(boolean isOnHold, FutureCallback<Map<String, List<LocalItemsVO>>> callback) {
        deviceItemList(new FutureCallback<List<TtIDeviceItem>>() {
            @Override
            public void completed(List<TtIDeviceItem> result) {
                // One map groups rows per key; the other holds every row per item id.
                Map<String, List<LocalItemsVO>> localItemsMap = new HashMap<>();
                Map<String, LocalItemsVO> totalLocalItemsMap = new HashMap<>();
                List<LocalItemsVO> localItemsVOList = null;
                for (TtIDeviceItem deviceItem : result) {
                    String key = getKey(deviceItem);
                    LocalItemsVO localItemsVO = mapLocalItem(isOnHold, deviceItem, key);
                    if (localItemsMap.containsKey(key)) {
                        localItemsVOList = localItemsMap.get(key);
                    } else {
                        localItemsVOList = new ArrayList<>();
                    }
                    deviceItem.isInstallableOnDevice("");
                    // The location name comes from the install location the item belongs to, so
                    // items grouped under one key still show where each one lives.
                    localItemsVO.setItemlocation(deviceItem.getNavItem().getDeviceItem().getInstallLocation().getLocationName());
                    // Items without a description show the localized no-description text instead
                    // of null.
                    localItemsVO.setItemDescription(deviceItem.getDescription() != null ? deviceItem.getDescription() : globalContext.getResources().getString("moreInfo.noDescription"));

                    // For a map, the DRM certificate check below runs after this one, so when both
                    // apply the DRM message replaces the incomplete-map message.
                    if (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP && deviceItem.getNavItem().getMapItem().getIncompleteMap()) {
                        localItemsVO.setItemIncompleteMsg(globalContext.getResources().getString("selectItems.incompleteWarning.map"));
                    }
                    if ((deviceItem.getItemType().name().equals("KITEMMAP")) && (deviceItem.isUsableOnDevice().equals(TtIDeviceItemUsableType.KNOTUSABLEDRMCERTIFICATEMISSING))) {
                        localItemsVO.setItemIncompleteMsg(globalContext.getResources().getString("ttitemlistbox.notUsableDRMCertificateMissing"));
                    }
                    // An item joins its group unless homeClientUtil().contains reports an equal
                    // entry already there; an empty group takes the item without that check.
                    if (localItemsVOList.isEmpty()) {
                        localItemsVOList.add(localItemsVO);
                    } else if (!globalContext.homeClientUtil().contains(localItemsVOList, localItemsVO)) {
                        localItemsVOList.add(localItemsVO);
                    }
                    // Keyed by item id, so a later item with the same id replaces the earlier
                    // entry here, even when the group list skipped it as a duplicate.
                    totalLocalItemsMap.put(deviceItem.getId(), localItemsVO);
                    localItemsMap.put(key, localItemsVOList);
                    // The VO keeps the device item it came from, so later steps can reach it from
                    // the row.
                    localItemsVO.setDeviceItem(deviceItem);
                    // A map whose base map is named and differs from its own id is a zone map of
                    // that base. It is flagged, given the base map name and recorded through the
                    // auto-update DAO.
                    if (deviceItem.getNavItem().getMapItem() != null && deviceItem.getNavItem().getMapItem().getBaseMap() != null && !deviceItem.getNavItem().getMapItem().getBaseMap().isEmpty()
                            && !deviceItem.getNavItem().getMapItem().getBaseMap().equals(deviceItem.getId())) {
                        localItemsVO.setZoneMap(true);
                        localItemsVO.setBaseMapName(deviceItem.getNavItem().getMapItem().getBaseMap());
                        globalContext.gettingAutoUpdateDao().setZoneMapOnDevice(localItemsVO);
                    }
                }
                // Published before the callback runs, so the callback can already read the total
                // map.
                globalContext.setTotalLocalItemsMap(totalLocalItemsMap);
                callback.completed(localItemsMap);
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Failed in getDeviceItems: {}", ex);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Cancelled getDeviceItems");
            }

        });
    }

    /**
     * Maps an item's installability on the active device to a message. Not-a-local-item,
     * unsupported device type and DRM device mismatch share the first message; a too-low navcore
     * version gives the second; an unspecified reason gives the third. Any other result, or no
     * active device, yields the empty string. Enum names are compared case-insensitively.
     */
    public static String getDeviceMessage(TtIDeviceItem deviceItem) {
        String deviceMessage = "";
        if (globalContext.device().getActiveDevice() != null) {
            String devId = globalContext.device().getActiveDevice().getId();
            TtIDeviceItemInstallableType isInstallable = deviceItem.isInstallableOnDevice(devId);
            if (isInstallable.name().equalsIgnoreCase("KNOTALOCALITEM")
                    || isInstallable.name().equalsIgnoreCase("KDEVICETYPENOTSUPPORTED")
                    || isInstallable.name().equalsIgnoreCase("KDRMDEVICEMISMATCH")) {
                deviceMessage = notInstallable;
            } else if (isInstallable.name().equalsIgnoreCase("KNAVCOREVERSIONTOOLOW")) {
                deviceMessage = incompatible;
            } else if (isInstallable.name().equalsIgnoreCase("KUNSPECIFIEDREASON")) {
                deviceMessage = otherReason;
            }
        }
        return deviceMessage;
    }

    /**
     * True only when the item is reported installable on the active device; with no active device,
     * every item counts as installable.
     */
    public boolean isInstallable(TtIDeviceItem deviceItem) {
        boolean result = false;
        if (globalContext.device().getActiveDevice() != null) {
            String devId = globalContext.device().getActiveDevice().getId();
            TtIDeviceItemInstallableType isInstallable = deviceItem.isInstallableOnDevice(devId);
            if (isInstallable == TtIDeviceItemInstallableType.KINSTALLABLE) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Builds the computer view: items from getItemsFromComputer become VOs that are never
     * preselected, grouped by getKey value and labelled with the computer location text. Unlike
     * getDeviceItems, no duplicate check is made, so equal items give separate rows. Failure and
     * cancel are passed on to the caller's callback.
     */
    public void getLocalItems(FutureCallback<Map<String, List<LocalItemsVO>>> callback) {
        getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {

            @Override
            public void completed(List<TtIDeviceItem> result) {
                Map<String, List<LocalItemsVO>> localItemsMap = new HashMap<>();
                LOGGER.debug("getLocalItems localItemsList size :{}", result.size());

                for (TtIDeviceItem deviceItem : result) {
                    String key = getKey(deviceItem);
                    LocalItemsVO itemOncomputer = mapLocalItem(false, deviceItem, key);
                    List<LocalItemsVO> localItemsVOList;
                    if (localItemsMap.containsKey(key)) {
                        localItemsVOList = localItemsMap.get(key);
                    } else {
                        localItemsVOList = new ArrayList<>();
                    }
                    itemOncomputer.setItemlocation(globalContext.getResources().getString("ttitemlistbox.list.location.computer"));
                    itemOncomputer.setItemDescription(deviceItem.getDescription());
                    itemOncomputer.setTocFile(deviceItem.getNavItem().getTocFile());
                    itemOncomputer.setItemLocationPath(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath());
                    itemOncomputer.setDeviceItem(deviceItem);
                    // Installability and its message are worked out against whichever device is
                    // active when the list is built.
                    itemOncomputer.setInstallable(isInstallable(deviceItem));
                    itemOncomputer.setDeviceMessage(getDeviceMessage(deviceItem));
                    localItemsVOList.add(itemOncomputer);
                    localItemsMap.put(key, localItemsVOList);
                }
                callback.completed(localItemsMap);
            }

            @Override
            public void failed(Exception ex) {
                callback.failed(ex);
            }

            @Override
            public void cancelled() {
                callback.cancelled();
            }

        });

    }

    /**
     * Scans two local folders, the completed-download folder and the copy temp folder, through the
     * local items service, then completes the callback once both scans have reported done. In
     * testing mode nothing is scanned and the callback is never called.
     */
    public void getItemsFromComputer(FutureCallback<List<TtIDeviceItem>> callback) {
        if (!globalContext.isTesting()) {
            final TtILocalItems ttiLocalItems = globalContext.getHomeServiceAdapter().getTtILocalItems();
            // Reset here because the listener below counts both folders' done() calls on this
            // instance field.
            scanFolderCounter = 0;
            TtIScanListener ttiScanListener = new TtIScanListener() {
                @Override
                public void started() {
                }

                @Override
                public void progress(int pct) {
                }

                @Override
                public void done(TtIErrorCode result) {
                    // Both scanned folders must be done before the list is complete
                    scanFolderCounter++;
                    // Completion happens on the second done() only. The list is then rebuilt from
                    // everything the service now holds for both folders.
                    if (scanFolderCounter == 2) {
                        computerItems.clear();
                        // A null item list leaves computerItems empty, and the callback still
                        // receives an empty list.
                        if (ttiLocalItems != null && ttiLocalItems.getLocalItemList().getItems() != null) {
                            computerItems.addAll(ttiLocalItems.getLocalItemList().getItems());
                        }
                        // The callback gets a read-only view of the shared static list, not a
                        // separate copy.
                        callback.completed(Collections.unmodifiableList(computerItems));
                    }
                }

                @Override
                public TtIResumeAction error(TtIError error) {
                    LOGGER.error("Error while scanning items in computer: {}", error);
                    // The scan error is wrapped in a HomeClientException and reported to the
                    // callback as a failure.
                    callback.failed(new HomeClientException(new Exception(error.getMessage())));
                    return null;
                }

                @Override
                public void foundFolder(String string) {

                }

                @Override
                public void foundFile(String string) {

                }

            };
            // Both folders are removed before being added again, so each call registers the two
            // paths anew and both scans report through the new listener.
            ttiLocalItems.removeFolder(globalContext.fileUtil().getSystemUserDownloadCompletePath());
            ttiLocalItems.removeFolder(globalContext.fileUtil().getSystemUserCopyTempPath());
            // Only the count of done() calls is checked, so the order in which the two folders
            // finish does not matter.
            ttiLocalItems.addFolder(globalContext.fileUtil().getSystemUserDownloadCompletePath(), true, ttiScanListener);
            ttiLocalItems.addFolder(globalContext.fileUtil().getSystemUserCopyTempPath(), true, ttiScanListener);
        }
    }

    /**
     * Read-only view of the last computer scan result; it is empty until a scan has finished.
     */
    public static List<TtIDeviceItem> getComputerItems() {
        return Collections.unmodifiableList(computerItems);
    }

    /**
     * Gives direct access to the local items service used for the computer scans.
     */
    public TtILocalItems localItemList() {
        return globalContext.getHomeServiceAdapter().getTtILocalItems();
    }

    /**
     * Installs the given items from the computer onto the active device. The install location
     * starts as the device's active one; if the selected size exceeds the device's free size, the
     * locations are checked in order for one with more free bytes. Both the installer's
     * precondition check and its fit check must pass before doInstall starts; otherwise the abort
     * UI is shown. Nothing happens without an active device.
     */
    public void localToDeviceInstall(ArrayList<TtIDeviceItem> deviceItemList, double selectedItemSize) {
        LOGGER.debug("Inside localToDeviceInstall, installation getting started on device");
        if (globalContext.device().getActiveDevice() != null) {
            TtIInstallLocation ttIInstallLocation = globalContext.device().getActiveInstallLocation();
            LOGGER.debug("Before checking size default install location: {}", ttIInstallLocation.getLocationName());
            if (selectedItemSize > globalContext.device().getActiveDevice().getFreeSizeOnDevice()) {
                ArrayList<TtIInstallLocation> installLocationsList = globalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems();
                boolean isSufficientMemoryAvailable = false;
                for (TtIInstallLocation installLocation : installLocationsList) {
                    if (!isSufficientMemoryAvailable && (installLocation.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD
                            || globalContext.device().getActiveDevice().getHasEmptySDCardSlot() || !globalContext.device().getActiveDevice().getHasEmptySDCardSlot())) {
                        // Once a location has more free bytes than needed, the flag turns true and
                        // later locations no longer replace it. For example, with a selected size
                        // of 500 and locations with 300, 800 and 900 free, the first keeps the
                        // active location, the second is chosen and the third is skipped.
                        ttIInstallLocation = (selectedItemSize < installLocation.getSizeInBytesFree()) ? installLocation : ttIInstallLocation;
                        isSufficientMemoryAvailable = (selectedItemSize < installLocation.getSizeInBytesFree());
                    }
                }
            }
            LOGGER.debug("After checking the size available in all memory locations : install location for installing is {}", ttIInstallLocation.getLocationName());
            final TtIDeviceItemList itemList = new TtIDeviceItemList(deviceItemList);
            ttIInstaller = ttIInstallLocation.createLocalToDeviceInstaller(itemList);
            // Both checks run before the listener is built; the install starts only if the
            // precondition result is success and the items fit on the target.
            TtIError ttIError = ttIInstaller.checkPreconditionsOk();
            boolean willFitOnDevice = ttIInstaller.willFitOnTarget();
            LOGGER.debug("HomeClientLocalItemsServiceImpl deviceToLocalInstall checkPreconditionsOk : {}", ttIError.getErrorCode());
            TtICopyListener ttICopyListener = new TtICopyListener() {
                @Override
                public void started() {
                    LOGGER.debug("Installation started...");
                }

                @Override
                public void progress(int pct) {
                    // pct runs from 0 to 100 and the progress bar takes 0.0 to 1.0, so 45 becomes
                    // 0.45. Converting to double first keeps the division from truncating to 0.
                    double progress = pct;
                    installController.progressBarInstall.setProgress(progress / 100);
                }

                @Override
                public void done(TtIErrorCode result) {
                    LOGGER.debug("Installation completed {}", result);
                    // The bar is hidden whatever the result.
                    installController.progressBarInstall.setVisible(false);
                    // On success the memory step gets a green check and the label reports how many
                    // items were installed. Any other result clears the restart-required flag and
                    // shows the abort UI as a cancellation.
                    if (result == TtIErrorCode.KSUCCESS) {
                        installController.imgViewInstallMM.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
                        installController.finishInstallation();
                        installController.lblInstallToMemory.setText(String.format( globalContext.getResources().getString("installSelectSome.installedItems"), itemList.getItems().size()));
                    } else {
                        globalContext.setRestartApplicationRequired(false);
                        abortDownloadInstall(true);
                        LOGGER.error("Error while installation: {}", result);
                    }

                }

                @Override
                public TtIResumeAction error(TtIError error) {
                    // A disconnected device shows the abort UI right away. Every error then puts
                    // its message on the install label and asks the installer to abort.
                    if (error.getErrorCode().name().equalsIgnoreCase(TtIErrorCode.KDEVICEDISCONNECTED.name())) {
                        abortDownloadInstall(true);
                    }
                    installController.lblInstallToMemory.setText(error.getMessage());
                    // The heading stays visible only when the user interrupted the install.
                    if (!error.getErrorCode().equals(TtIErrorCode.KINTERRUPTEDBYUSER)) {
                        installController.getvBoxHeading().setVisible(false);
                    }
                    LOGGER.error("error in cpp while installation {}, message: {}, errorCode: {}", error, error.getMessage(), error.getErrorCode());
                    return TtIResumeAction.KRESUMEABORT;
                }

                @Override
                public void startedFile(String string) {
                    // Only the file name, not the full path, goes into the copying message.
                    File file = new File(string);
                    installController.lblInstallToMemory.setText(String.format(globalContext.getResources().getString("dllUtils.copyingFile"),file.getName()));
                }

            };
            if (ttIError.getErrorCode() == TtIErrorCode.KSUCCESS && willFitOnDevice) {
                // The abortable goes into the static field so abortDeviceToLocalInstall can stop
                // this install, and abortString makes a later abort mark the install stage.
                ttIAbortable = ttIInstaller.doInstall(ttICopyListener);
                abortString = "install";
                LOGGER.debug("HomeClientLocalItemsServiceImpl deviceToLocalInstall ttIAbortable : {}", ttIAbortable);
                 abortString = "install";
            } else {
                LOGGER.error("Unable to start installation: error code: {}, error message: {}", ttIError.getErrorCode(), ttIError.getMessage());
                abortDownloadInstall(true);
            }
        }

    }

    /**
     * Aborts the latest install or delete whose abortable was stored; does nothing if none has
     * been started.
     */
    public void abortDeviceToLocalInstall() {
        if(null != ttIAbortable) {
            ttIAbortable.abort();
        }
    }

    /**
     * Marks each given stage as not started because an earlier step failed: it sets the
     * failed-earlier text, the red style id and a red cross image.
     */
    public void handleAbort(Functionalities... functionalities) {
        for (Functionalities functionality : functionalities) {
            functionality.getLabel().setText(NOT_STARTED_MSG);
            functionality.getLabel().setId("lblTextRedColor");//Red color
            functionality.getImgView().setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
        }
    }

    /**
     * Shows the aborted state in the install dialog. The branch chosen by abortString, compared
     * case-insensitively, aborts the stored operation, marks the running stage aborted and marks
     * every later stage not started. With any other value, including the empty string, no stage is
     * marked and nothing is aborted. Every path then resets the buttons and progress and clears
     * abortString.
     */
    public void abortDownloadInstall(boolean isCancelled) {
        LOGGER.debug("HomeClientLocalItemsServiceImpl abortDownloadInstall abortString : {}", abortString);
        // A fresh instance is enough to abort, because the abortable it uses is static and shared
        // by all instances.
        HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
        installController.imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_header_error.png"));
        installController.lblHeader.setPrefWidth(650);
        // Cancelled aborts get the abort header and a continue hint; other calls leave the header
        // text as it was.
        if (isCancelled) {
            installController.lblHeader.setText(ABORT_ERROR_MESSAGE);
            installController.lblSubHeader.setText(globalContext.getResources().getString("commit.error.continue"));
        }
        installController.getLblMainHeading().setText(globalContext.getResources().getString("commit.commit.title.cancelled"));
        installController.getLabelInfo().setText(globalContext.getResources().getString("commit.commit.clickDone"));
        // "download" aborts the stored operation and marks all ten stages not started, the memory
        // install included.
        if (abortString.equalsIgnoreCase("download")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            handleAbort(
                    new Functionalities(installController.lblInstallToMemory, installController.imgViewInstallMM),
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblDownloadMapShareStatus, installController.imgDownloadMapShare),
                    new Functionalities(installController.lblProcessMapShareStatus, installController.imgProcessMapShare),
                    new Functionalities(installController.lblPApplyMapShareStatus, installController.imgApplyMapShare),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("install")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressBarInstall.setVisible(false);
            installController.lblInstallToMemory.setId("lblTextRedColor");//Red color
            installController.imgViewInstallMM.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            // Example for "install": the memory install stage is marked red with a red cross, then
            // the nine stages after it, from one-time update through finishing, get the
            // not-started text.
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblDownloadMapShareStatus, installController.imgDownloadMapShare),
                    new Functionalities(installController.lblProcessMapShareStatus, installController.imgProcessMapShare),
                    new Functionalities(installController.lblPApplyMapShareStatus, installController.imgApplyMapShare),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("downloadMapShare")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressBarMapShareDown.setVisible(false);
            installController.lblDownloadMapShareStatus.setText(ABORT_ERROR_MESSAGE);
            // This second text assignment decides what is shown: the abort message for a cancel,
            // the server error text otherwise.
            installController.lblDownloadMapShareStatus.setText(isCancelled ? ABORT_ERROR_MESSAGE : globalContext.getResources().getString("netutil.InternalServerError"));
            installController.lblDownloadMapShareStatus.setId("lblTextRedColor");//Red color
            installController.imgDownloadMapShare.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            // The eight stages after the map share download are marked not started.
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblProcessMapShareStatus, installController.imgProcessMapShare),
                    new Functionalities(installController.lblPApplyMapShareStatus, installController.imgApplyMapShare),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("installMapShare")) {
            // The branches follow the stage order, and each later branch lists fewer stages, since
            // only stages after the running one are marked.
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressBarProcessMapShare.setVisible(false);
            installController.lblProcessMapShareStatus.setText(ABORT_ERROR_MESSAGE);
            installController.lblProcessMapShareStatus.setId("lblTextRedColor");//Red color
            installController.imgProcessMapShare.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblPApplyMapShareStatus, installController.imgApplyMapShare),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("deviceInstallMapShare")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressBarApplyMapShare.setVisible(false);
            installController.lblPApplyMapShareStatus.setText(ABORT_ERROR_MESSAGE);
            installController.lblPApplyMapShareStatus.setId("lblTextRedColor");//Red color
            installController.imgApplyMapShare.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("downloadMapSharePOI")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressMapSharePOI.setVisible(false);
            installController.lblMapSharePOIStatus.setText(ABORT_ERROR_MESSAGE);
            installController.lblMapSharePOIStatus.setId("lblTextRedColor");//Red color
            installController.imgMapSharePOI.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("deviceInstallMapSharePOI")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressMapSharePOIApply.setVisible(false);
            installController.lblMapSharePOIStatusApply.setText(ABORT_ERROR_MESSAGE);
            installController.lblMapSharePOIStatusApply.setId("lblTextRedColor");//Red color
            installController.imgMapSharePOIApply.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("MapShareRetrive")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.getProgressBarMapCommit().setVisible(false);
            installController.lblMapCommitUpdate.setText(ABORT_ERROR_MESSAGE);
            installController.lblMapCommitUpdate.setId("lblTextRedColor");//Red color
            installController.imgViewMapCommit.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("MapShareUpload")) {
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            installController.progressBarMapUpload.setVisible(false);
            installController.lblMapUploadUpdate.setText(ABORT_ERROR_MESSAGE);
            installController.lblMapUploadUpdate.setId("lblTextRedColor");//Red color
            installController.imgViewMapUpload.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
            handleAbort(
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        } else if (abortString.equalsIgnoreCase("delete")) {
            // "delete" marks the same ten stages as "download".
            clientLocalItemsServiceImpl.abortDeviceToLocalInstall();
            handleAbort(
                    new Functionalities(installController.lblInstallToMemory, installController.imgViewInstallMM),
                    new Functionalities(installController.lblOneTimeupdate, installController.imgViewOneTime),
                    new Functionalities(installController.lblDownloadMapShareStatus, installController.imgDownloadMapShare),
                    new Functionalities(installController.lblProcessMapShareStatus, installController.imgProcessMapShare),
                    new Functionalities(installController.lblPApplyMapShareStatus, installController.imgApplyMapShare),
                    new Functionalities(installController.lblMapSharePOIStatus, installController.imgMapSharePOI),
                    new Functionalities(installController.lblMapSharePOIStatusApply, installController.imgMapSharePOIApply),
                    new Functionalities(installController.lblMapCommitUpdate, installController.imgViewMapCommit),
                    new Functionalities(installController.lblMapUploadUpdate, installController.imgViewMapUpload),
                    new Functionalities(installController.lblFinishing, installController.imgViewFinishInstall)
            );
        }
        // Whatever the branch, the abort button and overall progress are hidden, and the
        // update-and-install button is enabled again with centred content.
        installController.getButtonAbort().setVisible(false);
        installController.getProgressInstall().setVisible(false);
        installController.getBtnUpdateandInstall().setDisable(false);
		installController.getBtnUpdateandInstall().setContentDisplay(ContentDisplay.CENTER);
        // Cleared so that a later abort with no new stage set matches no branch.
        abortString = "";
    }

    /**
     * Collects the device items that match the selected rows. The device list is read again for
     * every row, and a device item is added once per row it matches, so duplicate rows give
     * duplicate entries. An empty selection gives an empty list.
     */
    public TtIDeviceItemList getSelectedDeviceItemList(List<LocalItemsVO> deviceItemsMap) {
        ArrayList<TtIDeviceItem> items = new ArrayList<>();
        for (LocalItemsVO localItemsVO : deviceItemsMap) {
            for (TtIDeviceItem ttIDeviceItem : deviceItemList()) {
                // Maps are matched on id, name and version; every other type is matched on id,
                // idUrl and version.
                if (excludeItemOnDeviceFilter(ttIDeviceItem, localItemsVO, !ttIDeviceItem.getItemType().equals(TtIDeviceItemType.KITEMMAP))) {
                    items.add(ttIDeviceItem);
                }
            }
        }
        return new TtIDeviceItemList(items);
    }

    /**
     * Returns true when the row and the device item agree on all three fields, ignoring case. The
     * device item's version is recomputed through getDeviceVersion, the same way mapLocalItem set
     * the row's version.
     */
    private boolean excludeItemOnDeviceFilter(TtIDeviceItem ttIDeviceItem, LocalItemsVO localItemsVO, boolean comapreWithIdURL) {
            if (comapreWithIdURL) {
                return localItemsVO.getItemID().getValue().equalsIgnoreCase(ttIDeviceItem.getId()) &&
                        localItemsVO.getIdUrl().equalsIgnoreCase(ttIDeviceItem.getNavItem().getIdUrl()) &&
                        localItemsVO.getItemVersion().getValue().equalsIgnoreCase(getDeviceVersion(ttIDeviceItem));
            } else {
                return localItemsVO.getItemID().getValue().equalsIgnoreCase(ttIDeviceItem.getId()) &&
                        localItemsVO.getItemName().getValue().equalsIgnoreCase(ttIDeviceItem.getName()) &&
                        localItemsVO.getItemVersion().getValue().equalsIgnoreCase(getDeviceVersion(ttIDeviceItem));
            }


    }

    /**
     * Works out the version shown for an item. With no active device, or a null version, the raw
     * version is returned. For maps, a version without a dot gets a build number appended. For
     * other types, the version is read from the matching section of the item's Home2 metadata, and
     * the raw version is kept when that section is missing.
     */
    public String getDeviceVersion(TtIDeviceItem deviceItem) {
        String versionNo = deviceItem.getNavItem().getDeviceItem().getVersion();
        if ((globalContext.device().getActiveDevice() != null) && (versionNo != null) && (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP)) {
            if (!deviceItem.getNavItem().getDeviceItem().getVersion().contains(".")) {
                // Example: version "935" on a map with a map item becomes "935." followed by the
                // build number the metadata parser returns from the metadata and the map item's
                // own build number. Without a map item it becomes "935.0".
                versionNo = deviceItem.getNavItem().getDeviceItem().getVersion() + "."
                        + ((deviceItem.getNavItem().getMapItem() != null) ? globalContext.metadataParser().getMapBuildNumber(deviceItem.getNavItem().getMetadata(),
                        String.valueOf(deviceItem.getNavItem().getMapItem().getMapBuildNumber())): String.valueOf("0"));
            } else {
                versionNo = deviceItem.getNavItem().getDeviceItem().getVersion();
            }
        } else if ((globalContext.device().getActiveDevice() != null) && (versionNo != null)) {
            try {
                // The metadata is unmarshalled into Home2 once; the type branches below only pick
                // which section's version to use.
                Home2 home2 = (Home2) utility.unmarshalResponse(new Home2(), deviceItem.getNavItem().getMetadata());
                if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMVOICE) && (home2 != null && home2.getVoice() != null)) {
                    versionNo = home2.getVoice().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMPOIS) && (home2 != null && home2.getPoi() != null)) {
                    versionNo = home2.getPoi().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSAFETYCAMERA) && (home2 != null && (home2.getPoi() != null || home2.getSafetycamera() != null))) {
                    if (home2.getPoi() != null) {
                        versionNo = home2.getPoi().getVersion();
                    }
                    if (home2.getSafetycamera() != null) {
                        versionNo = home2.getSafetycamera().getVersion();
                    }
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMEPHEMERIS) && (home2 != null && home2.getEphemeris() != null)) {
                    versionNo = home2.getEphemeris().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMZIPCODE) && (home2 != null && home2.getZipcode() != null)) {
                    versionNo = home2.getZipcode().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMPROGRAM) && (home2 != null && home2.getProgram() != null)) {
                    versionNo = home2.getProgram().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMCOLORSCHEME) && (home2 != null && home2.getColorscheme() != null)) {
                    versionNo = home2.getColorscheme().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMPHONEDATABASE) && (home2 != null && home2.getPhonedb() != null)) {
                    versionNo = home2.getPhonedb().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSTARTUPSCREEN) && (home2 != null && home2.getStartupscreen() != null)) {
                    versionNo = home2.getStartupscreen().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMMESSAGERECEIVED) && (home2 != null && home2.getMessagereceived() != null)) {
                    versionNo = home2.getMessagereceived().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMITINERARY) && (home2 != null && home2.getItinerary() != null)) {
                    versionNo = home2.getItinerary().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSATIMAGES) && (home2 != null && home2.getMapOverlays() != null)) {
                    versionNo = home2.getMapOverlays().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMCARSYMBOL) && (home2 != null && home2.getCarSymbol() != null)) {
                    versionNo = home2.getCarSymbol().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMBUDDYIMAGE) && (home2 != null && home2.getBuddysymbol() != null)) {
                    versionNo = home2.getBuddysymbol().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMHOMEIMAGE) && (home2 != null && home2.getHomesymbol() != null)) {
                    versionNo = home2.getHomesymbol().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMFAVOURITEIMAGE) && (home2 != null && home2.getFavouritesymbol() != null)) {
                    versionNo = home2.getFavouritesymbol().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSUSPENDSCREEN) && (home2 != null && home2.getSuspendscreen() != null)) {
                    versionNo = home2.getSuspendscreen().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSHUTDOWNSOUND) && (home2 != null && home2.getShutdownsound() != null)) {
                    versionNo = home2.getShutdownsound().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMFUELPRICES) && (home2 != null && home2.getFuelprice() != null)) {
                    versionNo = home2.getFuelprice().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMLOQUENDOVOICE) && (home2 != null && home2.getLoquendovoice() != null)) {
                    versionNo = home2.getLoquendovoice().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMARRIVALSOUND) && (home2 != null && home2.getArrivalsound() != null)) {
                    versionNo = home2.getArrivalsound().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMWARNINGSOUND) && (home2 != null && home2.getWarningsound() != null)) {
                    versionNo = home2.getWarningsound().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMRINGTONE) && (home2 != null && home2.getRingtone() != null)) {
                    versionNo = home2.getRingtone().getVersion();
                } else if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMSTARTUPSOUND) && (home2 != null && home2.getStartupsound() != null)) {
                    versionNo = home2.getStartupsound().getVersion();
                }
            } catch (Exception e) {
                LOGGER.error("error while getting metada for voice and error is {} ",e);
            }
        }
        return versionNo;
    }

    /**
     * Deletes the given items from the device through a deleter created by the global observable
     * item list. The abortable goes into the same static field installs use, so either abort
     * method stops the latest of the two operations. Progress and per-file start update the delete
     * box. On success the box is completed, and the download starts if its status is then
     * COMPLETED.
     */
    public void deleteItemsFromDevice(final TtIDeviceItemList itemList, final DeleteVBox deleteVBox) {
        TtIDeviceItemObservableList ttIDeviceItemObservableList = globalContext.getTtIDeviceItemObservableList();
        LOGGER.debug("in deleteItemsFromDevice", ttIDeviceItemObservableList.getDeviceItemList().getItems().size());
        ttIDeleter = ttIDeviceItemObservableList.createItemDeleter(itemList);
        ttIAbortable = ttIDeleter.doDelete(new TtICopyListener() {
            @Override
            public void started() {
                LOGGER.debug("started...");
            }

            @Override
            public void progress(int pct) {
                double progress = pct;
                // Example: pct 30 sets the delete bar to 0.3.
                deleteVBox.getDeleteProgress().setProgress(progress / 100);
            }

            @Override
            public void done(TtIErrorCode result) {
                if (result.equals(TtIErrorCode.KSUCCESS)) {
                    deleteVBox.completeProperties();
                    // The download starts only once the box reports COMPLETED after
                    // completeProperties.
                    if (deleteVBox.getStatus() == ProgressStatus.COMPLETED) {
                       installController.startDownload();
                    }
                } else {
                    // A failed delete is only logged; the download is not started.
                    LOGGER.error("Error happened while deleting the items and error is {} ", result.name());
                }
            }

            @Override
            public TtIResumeAction error(TtIError error) {
                LOGGER.error("error while deleting and error is {} ", error);
                // Any delete error aborts the delete.
                return TtIResumeAction.KRESUMEABORT;
            }

            @Override
            public void startedFile(String string) {
                // Each file the deleter starts on updates the box through startProperties.
                deleteVBox.startProperties();
            }
        });
    }

    /**
     * Aborts the stored operation, which is the latest delete or install.
     */
    public void abortDeleteFromDevice() {
        ttIAbortable.abort();
    }
}
