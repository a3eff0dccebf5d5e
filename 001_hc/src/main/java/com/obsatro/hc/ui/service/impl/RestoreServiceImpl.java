package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.ui.service.CheckBoxLoginService;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtIBackup;
import com.obsatro.homeservice.TtIBackups;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIError;

import java.util.List;
import java.util.Objects;

/**
 * Restore service class.
 * 
 */
public class RestoreServiceImpl extends BaseServiceHandler {

    private TtIAbortable ttIAbortable;

    /**
     * Constructor
     */
    public RestoreServiceImpl() {
        globalContext.controllerMap().add(this.getClass().getName(), this);
    }

    /**
     * Init backup object
     * 
     * @return backup list object.
     */
    public List<TtIBackup> initiateRestore() {
        HomeServiceAdapter backupHomeServiceAdapter = globalContext.getHomeServiceAdapter();
        TtIBackups ttIBackups = backupHomeServiceAdapter.getDeviceBackups();
        // Points the backup list at the same user backup folder that BackupImpl writes to before
        // the list is read.
        ttIBackups.setFolder(globalContext.fileUtil().getSystemUserBackupPath());
        return ttIBackups.getBackupList().getItems();
    }

    /**
     * Search for the Latest backup in backup list.
     * 
     * @param theSameDevice
     *            , backupsArray
     *            , ttlDevice
     * 
     * @return
     *      latest backup object.
     */
    public TtIBackup getLatestBackup(boolean theSameDevice, List<TtIBackup> backupsArray, TtIDevice ttlDevice) {
        TtIBackup latest = null;
        // Returns null when there is no device or when no backup matches.
        if (ttlDevice != null) {
            for (int i = 0; i < backupsArray.size(); i++) {
                TtIBackup backup = backupsArray.get(i);
                if (!theSameDevice) {
                    // Should be similar device
                    if (!Objects.equals(backup.getDeviceModelId(), ttlDevice.getDeviceModel().getDeviceModelId())) {
                        continue;
                    }
                } else {
                    // Should be same device
                    String id = ttlDevice.getSerial();
                    StringBuilder reverseId = new StringBuilder();
                    // Backups are matched on the serial reversed; for example, serial "AB12"
                    // matches device ID "21BA".
                    for (int j = id.length() - 1; j >= 0; j--) {
                        reverseId.append(id.charAt(j));
                    }
                    if (!backup.getDeviceID().equals(reverseId.toString())) {
                        continue;
                    }
                }
                // Set the first item as latest
                if (latest == null) {
                    // The first match is compared with itself below and stays latest. On equal
                    // times the earlier entry in the list wins.
                    latest = backup;
                }
                /* Extract the Date and Time for comparison */
                long latestModified = sortableTime(latest.getModificationTime());
                // The fields are ordered year, month, day, hour and minute and compared as a long.
                // A non-numeric time throws NumberFormatException.
                long backupModified = sortableTime(backup.getModificationTime());
                if (latestModified < backupModified) {
                    latest = backup;
                }
            }
        }
        LOGGER.debug("Fetched the latest backup: {} ", latest);
        return latest;
    }

    /**
     * Call the sdk API for checking the Precondition for restore backup.
     * 
     * @param backup
     *            backup to restore
     * @param deviceToRestoreTo
     *            target device
     */
    public TtIError checkprecondition(TtIBackup backup, TtIDevice deviceToRestoreTo) {
        return backup.checkPreconditionsRestoreOk(deviceToRestoreTo);
    }

    /**
     * Call the sdk API for restoring a backup.
     * @param backup
     *            backup to restore
     * @param deviceToRestoreTo
     *            target device
     */
    public void startRestore(TtIBackup backup, TtIDevice deviceToRestoreTo) {
        LOGGER.debug("Calling the restore API...");
        // The abortable is kept so that backupAbort can stop this restore.
        ttIAbortable = backup.restore(deviceToRestoreTo, new TtIScanListenerImpl(RestoreServiceImpl.class.getName()),
                new TtICopyListenerImpl(RestoreServiceImpl.class.getName()));
    }

    /**
     * To abort the restore progress.
     * 
     * 
     */
    public void backupAbort() {
        // Clears the busy flag even when no restore is running.
        CheckBoxLoginService.getInstance().setBusyChangingInProgress(false);
        if (ttIAbortable != null) {
            ttIAbortable.abort();
        }
    }
    
    /**
     * To get the formatted modification time of a backup.
     * @param backup
     *      backup
     */
    
    public String lastBackupTime(TtIBackup backup) {
        String modTime = backup.getModificationTime();
        // Expects five space-separated fields: day, month number, year, hour and minute. For
        // example, "05 3 2020 14 07" gives "March 05, 2020 - 14:07". Any other field count gives
        // an empty string.
        String[] timeStamp = modTime.split(" ");
        String date = "";
        // Index 0 is blank so that month numbers 1 to 12 index directly. A number outside 0 to 12
        // throws ArrayIndexOutOfBoundsException.
        String[] months = { "", "January", "February", "March","April", "May", "June", "July","August", "September", "October","November", "December"};
        if(timeStamp.length == 5){
            date = months[Integer.parseInt(timeStamp[1], 10)] + " " + timeStamp[0] + ", " + timeStamp[2] + " - " + timeStamp[3]
                    + ":" + timeStamp[4];
        }
        return date;
    }

    private static long sortableTime(String modTime) {
        String[] f = modTime.split(" ");
        if (f.length != 5) {
            return Long.valueOf(modTime.replaceAll(" ", ""));
        }
        return (((Long.parseLong(f[2]) * 100 + Long.parseLong(f[1])) * 100 + Long.parseLong(f[0])) * 100
                + Long.parseLong(f[3])) * 100 + Long.parseLong(f[4]);
    }
}
