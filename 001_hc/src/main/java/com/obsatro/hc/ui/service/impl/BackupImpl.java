/*
 * Creates and runs a device backup through the home service, then writes a backup.xml describing
 * the device's items into the backup folder. startDeviceBackups must run first: it raises the busy
 * flag and stores the empty backup object that startBackup reads. startBackup checks the backup
 * preconditions and starts the copy, whose listener feeds progress, completion and errors to the
 * BackUpController. It then writes the XML built by scanDevice from the device item list.
 * backupAbort clears the busy flag and stops the running copy.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.controller.BackUpController;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.service.CheckBoxLoginService;
import com.obsatro.hc.ui.vo.Item;
import com.obsatro.hc.ui.vo.TomTomXml;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtIBackup;
import com.obsatro.homeservice.TtIBackups;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIResumeAction;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Device Backup service class.
 * 
 */
public class BackupImpl extends BaseServiceHandler{

    /**
     * Set by startDeviceBackups and read by startBackup and by the error callback; while it is
     * null, startBackup does nothing.
     */
    private TtIBackup ttIBackup;
    /**
     * Handle returned by doBackup; backupAbort uses it to stop the copy, and skips the abort while
     * it is still null.
     */
    private TtIAbortable ttIAbortable;
    /**
     * Looked up once in the constructor and used by every listener callback, so that controller
     * must be registered before this class is built.
     */
    private BackUpController backupController;

    /**
     * Constructor
     */
    public BackupImpl() {
        // Registering under the class name lets other code find this instance through the shared
        // controller map.
        globalContext.controllerMap().add(this.getClass().getName(), this);
        backupController = (BackUpController) globalContext.controllerMap().get(BackUpController.class.getName());
    }

    /**
     * Create an empty backup on connected device.
     */
    public boolean startDeviceBackups() {
        // The busy flag is raised even when no backup gets created; within this class only
        // backupAbort lowers it again.
        CheckBoxLoginService.getInstance().setBusyChangingInProgress(true);
        boolean emptyBackupCreated = false;
        HomeServiceAdapter backupHomeServiceAdapter = globalContext.getHomeServiceAdapter();
        // Add condition for test cases
        if (!globalContext.isTesting()) {
            TtIBackups ttIBackups = backupHomeServiceAdapter.getDeviceBackups();
            if (null != globalContext.device().getActiveDevice()) {
                
                // The backup folder must be set before createEmptyBackup so that the new backup is
                // placed under the user's backup path.
                ttIBackups.setFolder(globalContext.fileUtil().getSystemUserBackupPath());
                LOGGER.debug("startDeviceBackups with ttlDevice id {} and download path: {}"
                        , globalContext.device().getActiveDevice().getId()
                        , globalContext.fileUtil().getSystemUserBackupPath());
                // Don't allow the deviceID to be empty
                if (!globalContext.device().getActiveDevice().getId().isEmpty()) {
                    // The result counts as created only when the object is non-null and still
                    // reports isEmpty(). A failed attempt leaves ttIBackup holding whatever an
                    // earlier call stored.
                    ttIBackup = ttIBackups.createEmptyBackup(globalContext.device().getActiveDevice()
                            .getId());

                    // Check if the backup creation process was successful
                    if (null != ttIBackup && ttIBackup.isEmpty()) {
                        // Backup created.
                        emptyBackupCreated = true;
                    }
                }
            }
        }
        // Also returns false in testing mode, with no active device, or when the device id is
        // empty.
        return emptyBackupCreated;
    }

    /**
     * Start device backup, then scan device and write the backup.xml file.
     */
    public void startBackup() {
        // Precondition: startDeviceBackups has stored a backup object; otherwise the call returns
        // silently.
        if (null != ttIBackup) {
            TtIError ttIError = ttIBackup.checkPreconditionsBackupOk();
            // Check the Backup preconditions
            if (ttIError.getErrorCode() == TtIErrorCode.KSUCCESS) {
                // The scan listener is tagged with this class name as its source.
                TtIScanListenerImpl ttIScanListener = new TtIScanListenerImpl(BackupImpl.class.getName());
                // The copy listener connects home-service callbacks to the backup screen; its
                // handle is kept so backupAbort can stop the copy.
                ttIAbortable = ttIBackup.doBackup(ttIScanListener, new TtICopyListener() {

                    @Override
                    public void started() {
                    /* Do nothing */
                    }

                    @Override
                    public void progress(int pct) {
                        // Widening to double before dividing avoids integer division: pct 45
                        // becomes 0.45, where 45/100 in int would give 0.
                        double progress = pct;
                        BackupImpl.this.backupController.progressBackup.setProgress(progress / 100);
                    }

                    // Only success tells the controller the backup is finished; any other result
                    // code is just logged.
                    @Override
                    public void done(TtIErrorCode result) {
                        /* If done success full */
                        if (result == TtIErrorCode.KSUCCESS) {
                            BackupImpl.this.backupController.backupDone();
                        } else {
                            BackupImpl.this.LOGGER.debug("backup is not success: {}",
                                    result);
                        }
                    }

                    @Override
                    public TtIResumeAction error(TtIError error) {
                        // The controller is told about the failure first, then the copy is aborted
                        // and the partial backup directory is removed.
                        BackupImpl.this.backupController.backupAbort(error.getErrorCode(),
                                error.getMessage());
                        // The directory is deleted after backupAbort; an IOException from the
                        // delete is logged and not rethrown, so the callback still returns.
                        try {
                            backupAbort();
                            BackupImpl.this.LOGGER.debug(" deleting directory {} ", ttIBackup.getDeviceItemLocation());
                            globalContext.fileUtil().deleteDirectory(new File(ttIBackup.getDeviceItemLocation()));
                        } catch (IOException e) {
                            BackupImpl.this.LOGGER.debug(" not able to delete directory and error is ", e);
                        }
                        // Aborting tells the home service not to resume the backup after this
                        // error.
                        return TtIResumeAction.KRESUMEABORT;
                    }

                    @Override
                    public void startedFile(final String path) {
                        
                    }

                });
                // backup.xml sits directly inside the backup's device item location, the same
                // directory the error callback deletes.
                String filePath = FileSystems.getDefault()
                        .getPath(ttIBackup.getDeviceItemLocation(), "backup.xml").toString();
                backupController.setBackUpLocation(ttIBackup.getDeviceItemLocation());
                // lastBackupTime turns a five-field modification time (day, month number, year,
                // hour, minute) into text such as "March 5, ... - hh:mm"; any other field count
                // gives an empty string.
                backupController.setBackUpTime(new RestoreServiceImpl().lastBackupTime(ttIBackup));
                LOGGER.debug(" Backup file path is {} ", filePath);
                /* Write the backup.xml file */
                try {
                    // scanDevice builds the item list, and the marshalled text is written as
                    // UTF-8, replacing any existing file. Any exception from scanning, marshalling
                    // or writing is logged and swallowed.
                    String response = utility.marshalResponse(scanDevice());
                    Files.write(Paths.get(filePath), response.getBytes("UTF-8"));
                } catch (Exception e) {
                    LOGGER.error("Failed to write the backup file and error message is {} "
                            , e);
                }
                LOGGER.debug("startBackup ttIAbortable : {}", ttIAbortable);
            } else {
                // When the preconditions fail, no copy starts and the controller gets the error
                // code and message.
                backupController.backupAbort(ttIError.getErrorCode(),
                        ttIError.getMessage());
            }
        }
    }

    /**
     * Stop the Backup command.
     */
    public void backupAbort() {
        // Lowers the busy flag raised by startDeviceBackups, even when no copy is running.
        CheckBoxLoginService.getInstance().setBusyChangingInProgress(false);
        if (ttIAbortable != null) {
            ttIAbortable.abort();
        }
    }

    /**
     * Scan device item list.
     * 
     * @return all device item info.
     */
    private TomTomXml scanDevice() {
        // Builds one Item per device item, taking its name, description and size from parsed
        // metadata when available and from the device item otherwise.
        HomeClientLocalItemsServiceImpl hImpl = new HomeClientLocalItemsServiceImpl();
        TomTomXml tomTomXml = new TomTomXml();
        List<Item> itemList = new ArrayList<>();
        for (TtIDeviceItem deviceItem : hImpl.deviceItemList()) {
            Item item = new Item();
            String typeID = "";
            Program program = null;
            Itinerary itinerary = null;
            String version = deviceItem.getNavItem().getDeviceItem().getVersion();
            // Items other than programs and the phone database are read as itineraries; when no
            // itinerary parses, the nav item's own device item supplies the name, description and
            // size.
            if ((!deviceItem.getItemType().equals(TtIDeviceItemType.KITEMPROGRAM))
                    && !deviceItem.getItemType().equals(TtIDeviceItemType.KITEMPHONEDATABASE)) {
                itinerary = globalContext.metadataParser().getItineraryForDeviceItem(deviceItem.getNavItem().getMetadata(), deviceItem
                        .getItemType());
                if (null != itinerary) {
                    item.setName(itinerary.getTitle().getContent());
                    item.setDescription(itinerary.getDescription().getContent());
                    item.setSize(String.valueOf(itinerary.getSize()));
                } else {
                    item.setDescription(deviceItem.getNavItem().getDeviceItem().getDescription());
                    item.setSize(String.valueOf(deviceItem.getNavItem().getDeviceItem().getSizeInBytes()));
                    item.setName(deviceItem.getNavItem().getDeviceItem().getName());
                }
            } else {
                // Programs and the phone database are read as Program metadata; each field falls
                // back to the outer device item separately when parsing returns null.
                program = globalContext.metadataParser().getProgramForDeviceItem(deviceItem.getNavItem().getMetadata(),
                        deviceItem.getItemType());
                item.setName(program != null ? program.getTitle()
                        .getContent() : deviceItem.getName());
                item.setDescription(program != null ? program
                        .getDescription().getContent() : deviceItem
                        .getDescription());
                item.setSize(program != null ? String.valueOf(program.getSize())
                        : String.valueOf(deviceItem.getSizeInBytes()));
            }
            // The mapped name is cut at its first '.', so a mapping "abc.def" gives the type id
            // "abc". A mapping without a dot is used as it is.
            item.setIcon(deviceItem.getIconPath());
            /* Get the type ID of the device */
            String key = globalContext.enumMapping().getEnumMapping(deviceItem
                    .getItemType().name());
            int i = key.indexOf('.');
            if (i == -1) {
                key = globalContext.enumMapping().getEnumMapping(deviceItem.getItemType().name());
            } else {
                key = key.substring(0, key.indexOf('.'));
            }
            typeID = key;
            /* Update version of map */
            if (globalContext.device().getActiveDevice().getActiveMap() != null
                    && deviceItem.getNavItem().getDeviceItem().getItemType() == TtIDeviceItemType.KITEMMAP) {
                // Map items on a device with an active map get the metadata build number appended,
                // so version "1.2" with build "345" becomes "1.2.345". The active map's build
                // number is passed to the parser together with the metadata.
                StringBuilder sb = new StringBuilder();
                sb.append(deviceItem.getNavItem().getDeviceItem().getVersion()).append('.').append(globalContext.metadataParser()
                                .getMapBuildNumber(deviceItem.getNavItem().getMetadata(),
                                        String.valueOf(globalContext.device().getActiveDevice().getActiveMap()
                                        .getMapBuildNumber())));
                version = sb.toString();
            }
            item.setVersion(version);
            item.setTypeID(typeID);
            itemList.add(item);
            // The same list is set again on every pass, so the result holds every item. When there
            // are no device items, setItem is never called.
            tomTomXml.setItem(itemList);
        }
        return tomTomXml;
    }

}
