// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.List;

/**
 * A plain list of values (capabilities, trip documents, backups).
 */
public class TtIList<T> {

	private final List<T> items;

	TtIList(List<T> items) {
		this.items = items;
	}

	/** @return the values */
	public List<T> getItems() {
		return items;
	}
}
