// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes items (their TOC file and files) from a device or from the computer.
 */
public class TtIDeleter {

	private final List<TtIDeviceItem> items;
	/** The items on the computer to update, or null for items on a device. */
	private final TtILocalItems localItems;

	TtIDeleter(List<TtIDeviceItem> items, TtILocalItems localItems) {
		this.items = new ArrayList<>(items);
		this.localItems = localItems;
	}

	/** Starts deleting; the listener is told later, on the JavaFX thread. */
	public TtIAbortable doDelete(TtICopyListener listener) {
		TtIInstallLocation device = items.isEmpty() ? null : items.get(0).getInstallLocation();
		return Worker.copy(null, () -> {
			List<File[]> ops = new ArrayList<>();
			for (TtIDeviceItem item : items) {
				for (File file : item.files()) {
					ops.add(new File[] {file, null});
				}
			}
			return ops;
		}, listener, device == null ? null : device.getFolder(), result -> {
			Set<TtIInstallLocation> locations = new LinkedHashSet<>();
			for (TtIDeviceItem item : items) {
				String[] left = item.getToc().getParentFile().list();
				if (left != null && left.length == 0) {
					item.getToc().getParentFile().delete();
				}
				if (item.getInstallLocation() != null) {
					locations.add(item.getInstallLocation());
				}
			}
			locations.forEach(location -> location.getDeviceNavItems().refresh());
			if (localItems != null) {
				localItems.forget(items);
			}
		});
	}
}
