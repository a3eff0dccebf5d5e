// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The backups in a folder: one sub-folder per backup, holding backup.properties and a copy of the
 * device in "device".
 */
public class TtIBackups {

	private volatile File folder;

	/** Sets the folder holding the backups. */
	public void setFolder(String folder) {
		this.folder = new File(folder);
	}

	/** @return a new, still empty backup of the connected device with this id, or null */
	public TtIBackup createEmptyBackup(String deviceId) {
		TtIDevice device = TtIHomeService.getInstance().deviceById(deviceId);
		if (folder == null || device == null) {
			return null;
		}
		LocalDateTime now = LocalDateTime.now();
		Properties info = new Properties();
		info.setProperty("deviceID", deviceId);
		info.setProperty("deviceModelId", device.getDeviceModel().getDeviceModelId());
		info.setProperty("modificationTime", now.format(DateTimeFormatter.ofPattern("dd MM yyyy HH mm")));
		TtIBackup backup = new TtIBackup(new File(folder, deviceId + "_" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))), info);
		try {
			backup.save();
			return backup;
		} catch (IOException e) {
			return null;
		}
	}

	/** @return the backups found in the folder */
	public TtIList<TtIBackup> getBackupList() {
		List<TtIBackup> backups = new ArrayList<>();
		File[] dirs = folder == null ? null : folder.listFiles(f -> new File(f, TtIBackup.INFO).isFile());
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				try {
					backups.add(TtIBackup.load(dir));
				} catch (IOException e) {
					// an unreadable backup is left out
				}
			}
		}
		return new TtIList<>(backups);
	}
}
