// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The items on the computer: the TOC files in the folders the program registers.
 */
public class TtILocalItems {

	private final Map<String, List<TtIDeviceItem>> folders = new LinkedHashMap<>();
	private final TtIDeviceItemList list = new TtIDeviceItemList(new ArrayList<>());

	/** Scans a folder for TOC files (into sub-folders when recursive); done comes once, later. */
	public void addFolder(String folder, boolean recursive, TtIScanListener listener) {
		String key = new File(folder).getAbsolutePath();
		Worker.task(listener, () -> {
			List<TtIDeviceItem> found = new ArrayList<>();
			if (new File(key).isDirectory()) {
				List<Path> tocs;
				try (Stream<Path> paths = Files.walk(new File(key).toPath(), recursive ? Integer.MAX_VALUE : 1)) {
					tocs = paths.filter(p -> p.toString().endsWith(".toc")).sorted().collect(Collectors.toList());
				}
				for (Path toc : tocs) {
					Worker.post(() -> listener.foundFile(toc.toString()));
					TtIDeviceItem item = TtIDeviceItem.read(toc.toFile(), null);
					if (item != null) {
						found.add(item);
					}
				}
			}
			return () -> {
				synchronized (this) {
					folders.put(key, found);
					rebuild();
				}
			};
		});
	}

	/** Forgets a folder and its items. */
	public synchronized void removeFolder(String folder) {
		folders.remove(new File(folder).getAbsolutePath());
		rebuild();
	}

	private void rebuild() {
		list.getItems().clear();
		folders.values().forEach(list.getItems()::addAll);
	}

	/** @return the items found in the registered folders */
	public TtIDeviceItemList getLocalItemList() {
		return list;
	}

	/** @return an installer copying items from a device into targetFolder, TOC files included */
	public TtIInstaller createDeviceToLocalInstaller(TtIDeviceItemList items, String targetFolder) {
		return new TtIInstaller(items.getItems(), null, new File(targetFolder));
	}

	/** @return a deleter removing items from the computer */
	public TtIDeleter createItemDeleter(TtIDeviceItemList items) {
		return new TtIDeleter(items.getItems(), this);
	}

	/** @return the item a TOC file describes, or null when the file cannot be read */
	public TtIDeviceItem createItemFromTOCFile(String tocFilePath) {
		return TtIDeviceItem.read(new File(tocFilePath), null);
	}

	/** Drops deleted items from the list, later on the JavaFX thread. */
	void forget(List<TtIDeviceItem> items) {
		Worker.post(() -> {
			synchronized (this) {
				folders.values().forEach(found -> found.removeAll(items));
				rebuild();
			}
		});
	}
}
