// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A memory of a device (internal memory or memory card): a folder whose sub-folders, named by item
 * type, hold the items.
 */
public class TtIInstallLocation {

	private final TtIDevice device;
	private final File folder;
	private final TtIMediaType mediaType;
	private final String name;
	/** Declared size in bytes; 0 means the size of the disk holding the folder. */
	private final long size;
	private final TtIDeviceItemObservableList navItems;

	TtIInstallLocation(TtIDevice device, File folder, TtIMediaType mediaType, String name, long size) {
		this.device = device;
		this.folder = folder;
		this.mediaType = mediaType;
		this.name = name;
		this.size = size;
		navItems = new TtIDeviceItemObservableList(this);
	}

	TtIDevice getDevice() {
		return device;
	}

	File getFolder() {
		return folder;
	}

	/** @return the display name */
	public String getLocationName() {
		return name;
	}

	/** @return the folder, ending with a separator */
	public String getInstallPath() {
		return folder.getPath() + File.separator;
	}

	/** @return the kind of memory */
	public TtIMediaType getMediaType() {
		return mediaType;
	}

	/** @return the size in bytes */
	public long getSizeInBytesTotal() {
		return size > 0 ? size : folder.getTotalSpace();
	}

	/** @return the bytes taken by the files in the folder */
	public long getSizeInBytesUsed() {
		return sizeOf(folder);
	}

	/** @return the free bytes (never more than the disk holding the folder has) */
	public double getSizeInBytesFree() {
		return Math.max(0, Math.min(getSizeInBytesTotal() - getSizeInBytesUsed(), folder.getUsableSpace()));
	}

	/** @return the items in this location */
	public TtIDeviceItemObservableList getDeviceNavItems() {
		return navItems;
	}

	/** @return an installer copying items from the computer into this location */
	public TtIInstaller createLocalToDeviceInstaller(TtIDeviceItemList items) {
		return new TtIInstaller(items.getItems(), this, null);
	}

	/** @return the bytes of all files under a folder */
	static long sizeOf(File folder) {
		if (!folder.exists()) {
			return 0;
		}
		try (Stream<Path> files = Files.walk(folder.toPath())) {
			return files.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
		} catch (IOException | UncheckedIOException e) {
			return 0;
		}
	}
}
