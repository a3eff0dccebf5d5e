// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;

/**
 * A map item. Map-share corrections of a device are the files in its "mapshare" folder.
 */
public class TtIMap {

	private final TtIDeviceItem item;
	private final String baseMap;
	private final String buildNumber;
	private final String region;

	TtIMap(TtIDeviceItem item, String baseMap, String buildNumber, String region) {
		this.item = item;
		this.baseMap = baseMap;
		this.buildNumber = buildNumber;
		this.region = region;
	}

	/** @return the map's content data */
	public TtINavItem getNavItem() {
		return item.getNavItem();
	}

	/** @return the build number from the metadata, or "" */
	public String getMapBuildNumber() {
		return buildNumber;
	}

	/** @return the region from the metadata, or "" */
	public String getRegion() {
		return region;
	}

	/** @return the base map of a zone map, or "" */
	public String getBaseMap() {
		return baseMap;
	}

	/** @return whether a file of the map is missing */
	public boolean getIncompleteMap() {
		return item.isIncomplete();
	}

	/** @return the time of the newest map-share correction in epoch seconds, 0 for none */
	public long getLastMapShareUpdateDateTime() {
		long newest = 0;
		for (File patch : patches()) {
			newest = Math.max(newest, patch.lastModified() / 1000);
		}
		return newest;
	}

	/** @return the number of map-share corrections on the device */
	public long installedMapPatchCount() {
		return patches().length;
	}

	private File[] patches() {
		File[] files = item.getInstallLocation() == null ? null : new File(item.getInstallLocation().getFolder(), "mapshare").listFiles(File::isFile);
		return files == null ? new File[0] : files;
	}
}
