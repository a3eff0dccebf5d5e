// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.ArrayList;

/**
 * A list of items, handed to installers and deleters.
 */
public class TtIDeviceItemList {

	private final ArrayList<TtIDeviceItem> items;

	/**
	 * @param items the items; the list is kept, not copied
	 */
	public TtIDeviceItemList(ArrayList<TtIDeviceItem> items) {
		this.items = items;
	}

	/** @return the items (a mutable list) */
	public ArrayList<TtIDeviceItem> getItems() {
		return items;
	}
}
