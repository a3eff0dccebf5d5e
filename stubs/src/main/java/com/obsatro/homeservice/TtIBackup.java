// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One backup: a folder with backup.properties (device id, model, time, whether it is complete) and
 * the device's files in "device".
 */
public class TtIBackup {

	static final String INFO = "backup.properties";
	private final File folder;
	private final Properties info;

	TtIBackup(File folder, Properties info) {
		this.folder = folder;
		this.info = info;
	}

	static TtIBackup load(File folder) throws IOException {
		Properties info = new Properties();
		try (InputStream in = Files.newInputStream(new File(folder, INFO).toPath())) {
			info.load(in);
		}
		return new TtIBackup(folder, info);
	}

	synchronized void save() throws IOException {
		Files.createDirectories(folder.toPath());
		try (OutputStream out = Files.newOutputStream(new File(folder, INFO).toPath())) {
			info.store(out, "Backup of a navigation device");
		}
	}

	/** @return whether the device's files are not (yet) all in the backup */
	public boolean isEmpty() {
		return !Boolean.parseBoolean(info.getProperty("complete"));
	}

	/** @return KSUCCESS when the device is connected */
	public TtIError checkPreconditionsBackupOk() {
		return TtIHomeService.getInstance().deviceById(getDeviceID()) == null
				? new TtIError(TtIErrorCode.KDEVICEDISCONNECTED, "The device is not connected", getDeviceID())
				: new TtIError(TtIErrorCode.KSUCCESS, "OK", "");
	}

	/** Lists the device's files (scan), then copies them into the backup (copy). */
	public TtIAbortable doBackup(TtIScanListener scan, TtICopyListener copy) {
		TtIDevice device = TtIHomeService.getInstance().deviceById(getDeviceID());
		File source = device == null ? null : device.getFolder();
		return Worker.copy(scan, () -> {
			if (source == null) {
				throw new IOException("The device is not connected");
			}
			return plan(source, new File(folder, "device"), TtIDevice.DESCRIPTION);
		}, copy, source, result -> {
			if (result == TtIErrorCode.KSUCCESS) {
				info.setProperty("complete", "true");
				try {
					save();
				} catch (IOException e) {
					info.remove("complete");
				}
			}
		});
	}

	/** @return KSUCCESS when the backup is complete and the device connected */
	public TtIError checkPreconditionsRestoreOk(TtIDevice device) {
		if (isEmpty()) {
			return new TtIError(TtIErrorCode.KIOERROR, "The backup is not complete", folder.getPath());
		}
		return device.isConnected() ? new TtIError(TtIErrorCode.KSUCCESS, "OK", "")
				: new TtIError(TtIErrorCode.KDEVICEDISCONNECTED, "The device is not connected", device.getSerial());
	}

	/** Lists the backup's files (scan), then copies them back onto the device (copy). */
	public TtIAbortable restore(TtIDevice device, TtIScanListener scan, TtICopyListener copy) {
		return Worker.copy(scan, () -> plan(new File(folder, "device"), device.getFolder(), null), copy, device.getFolder(),
				result -> device.getInstallLocations().getInstallLocationList().getItems().get(0).getDeviceNavItems().refresh());
	}

	/** @return {source, target} pairs for every file under from, except the one named skip */
	private static List<File[]> plan(File from, File to, String skip) throws IOException {
		try (Stream<Path> paths = Files.walk(from.toPath())) {
			return paths.filter(Files::isRegularFile).map(p -> from.toPath().relativize(p))
					.filter(rel -> !rel.toString().equals(skip))
					.map(rel -> new File[] {new File(from, rel.toString()), new File(to, rel.toString())})
					.collect(Collectors.toList());
		}
	}

	/** @return the backup's folder */
	public String getDeviceItemLocation() {
		return folder.getPath();
	}

	/** @return the id of the device backed up */
	public String getDeviceID() {
		return info.getProperty("deviceID", "");
	}

	/** @return the model id of the device backed up */
	public String getDeviceModelId() {
		return info.getProperty("deviceModelId", "");
	}

	/** @return the time of the backup as "dd MM yyyy HH mm" */
	public String getModificationTime() {
		return info.getProperty("modificationTime", "");
	}
}
