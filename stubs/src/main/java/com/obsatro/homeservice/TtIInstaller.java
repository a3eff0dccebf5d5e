// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies items from the computer into an install location, or from a device into a folder on the
 * computer. Each item's TOC file and files go to the "&lt;type&gt;" folder of the target.
 */
public class TtIInstaller {

	private final List<TtIDeviceItem> items;
	private final TtIInstallLocation location;
	private final File targetFolder;

	/** Either location (computer to device) or targetFolder (device to computer) is set. */
	TtIInstaller(List<TtIDeviceItem> items, TtIInstallLocation location, File targetFolder) {
		this.items = new ArrayList<>(items);
		this.location = location;
		this.targetFolder = targetFolder;
	}

	/** @return KSUCCESS, KDEVICEDISCONNECTED when a device involved is gone, KIOERROR when an item's TOC file is missing */
	public TtIError checkPreconditionsOk() {
		if (location != null && !location.getDevice().isConnected()) {
			return new TtIError(TtIErrorCode.KDEVICEDISCONNECTED, "The device is not connected", location.getInstallPath());
		}
		for (TtIDeviceItem item : items) {
			if (item.getInstallLocation() != null && !item.getInstallLocation().getDevice().isConnected()) {
				return new TtIError(TtIErrorCode.KDEVICEDISCONNECTED, "The device is not connected", item.getDeviceItemPath());
			}
			if (!item.getToc().isFile()) {
				return new TtIError(TtIErrorCode.KIOERROR, "The item's files are missing", item.getToc().getPath());
			}
		}
		return new TtIError(TtIErrorCode.KSUCCESS, "OK", "");
	}

	/** @return whether the items fit into the free space of the target */
	public boolean willFitOnTarget() {
		long size = 0;
		for (TtIDeviceItem item : items) {
			size += item.getSizeInBytes();
		}
		File disk = targetFolder;
		while (location == null && disk != null && !disk.exists()) {
			disk = disk.getAbsoluteFile().getParentFile();
		}
		return size <= (location != null ? location.getSizeInBytesFree() : disk == null ? 0 : disk.getUsableSpace());
	}

	/** Starts copying; the listener is told later, on the JavaFX thread. */
	public TtIAbortable doInstall(TtICopyListener listener) {
		File target = location != null ? location.getFolder() : targetFolder;
		TtIInstallLocation device = location != null ? location : items.isEmpty() ? null : items.get(0).getInstallLocation();
		return Worker.copy(null, () -> {
			List<File[]> ops = new ArrayList<>();
			for (TtIDeviceItem item : items) {
				File folder = new File(target, TtIDeviceItem.folder(item.getItemType()));
				for (File file : item.files()) {
					ops.add(new File[] {file, new File(folder, file.getName())});
				}
			}
			return ops;
		}, listener, device == null ? null : device.getFolder(), result -> {
			if (location != null) {
				location.getDeviceNavItems().refresh();
			}
		});
	}
}
