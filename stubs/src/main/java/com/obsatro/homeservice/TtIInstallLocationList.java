// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.ArrayList;

/**
 * The install locations of a device; the internal memory is always first.
 */
public class TtIInstallLocationList {

	private final ArrayList<TtIInstallLocation> items = new ArrayList<>();

	/** @return the locations */
	public ArrayList<TtIInstallLocation> getItems() {
		return items;
	}
}
