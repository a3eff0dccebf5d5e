// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The items of one install location: the TOC files in its item-type folders.
 */
public class TtIDeviceItemObservableList {

	private final TtIInstallLocation location;
	private volatile TtIDeviceItemList list;

	TtIDeviceItemObservableList(TtIInstallLocation location) {
		this.location = location;
		list = new TtIDeviceItemList(scan());
	}

	/** Scans the location again; the new list is in place when the listener's done comes. */
	public void populate(TtIScanListener listener) {
		Worker.task(listener, () -> {
			TtIDeviceItemList found = new TtIDeviceItemList(scan());
			return () -> list = found;
		});
	}

	/** @return the items found by the last scan */
	public TtIDeviceItemList getDeviceItemList() {
		return list;
	}

	/** @return a deleter removing the given items (of any location) from the device */
	public TtIDeleter createItemDeleter(TtIDeviceItemList items) {
		return new TtIDeleter(items.getItems(), null);
	}

	/** Scans again in the background thread and puts the new list in place on the JavaFX thread. */
	void refresh() {
		TtIDeviceItemList found = new TtIDeviceItemList(scan());
		Worker.post(() -> list = found);
	}

	private ArrayList<TtIDeviceItem> scan() {
		ArrayList<TtIDeviceItem> items = new ArrayList<>();
		File[] folders = location.getFolder().listFiles(f -> f.isDirectory() && TtIDeviceItem.typeOfFolder(f.getName()) != null);
		for (File folder : folders == null ? new File[0] : folders) {
			File[] tocs = folder.listFiles((dir, name) -> name.endsWith(".toc"));
			Arrays.sort(tocs);
			for (File toc : tocs) {
				TtIDeviceItem item = TtIDeviceItem.read(toc, location);
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}
}
