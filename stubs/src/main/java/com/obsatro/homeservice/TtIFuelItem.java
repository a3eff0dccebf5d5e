// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * The fuel-price part of a fuel-price item: the fuel type whose prices the device shows.
 */
public class TtIFuelItem {

	private final TtIDeviceItem item;
	private volatile short currentFuelType;

	TtIFuelItem(TtIDeviceItem item, short currentFuelType) {
		this.item = item;
		this.currentFuelType = currentFuelType;
	}

	/** @return the current fuel type */
	public short getCurrentFuelType() {
		return currentFuelType;
	}

	/** Stores a new fuel type in the item's TOC file, then tells the listener. */
	public void setCurrentFuelType(short fuelType, TtIProgressListener listener) {
		Worker.task(listener, () -> {
			item.writeFuelType(fuelType);
			return () -> currentFuelType = fuelType;
		});
	}
}
