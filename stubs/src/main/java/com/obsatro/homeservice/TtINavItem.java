// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * The content data of an item: its metadata (the HOME2 XML of its TOC), id URL and TOC file, and
 * the map or fuel-price part for those item types.
 */
public class TtINavItem {

	private final TtIDeviceItem item;
	private final String idUrl;
	private volatile String metadata;
	private final TtIMap mapItem;
	private final TtIFuelItem fuelItem;

	TtINavItem(TtIDeviceItem item, String idUrl, String metadata, TtIMap mapItem, TtIFuelItem fuelItem) {
		this.item = item;
		this.idUrl = idUrl;
		this.metadata = metadata;
		this.mapItem = mapItem;
		this.fuelItem = fuelItem;
	}

	/** @return the item */
	public TtIDeviceItem getDeviceItem() {
		return item;
	}

	/** @return the metadata XML, or null */
	public String getMetadata() {
		return metadata;
	}

	/** Replaces the metadata of this item object. */
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/** @return the id URL, or "" */
	public String getIdUrl() {
		return idUrl;
	}

	/** @return the path of the item's TOC file */
	public String getTocFile() {
		return item.getToc().getPath();
	}

	/** @return the map part of a map item, else null */
	public TtIMap getMapItem() {
		return mapItem;
	}

	/** @return the fuel-price part of a fuel-price item, else null */
	public TtIFuelItem getFuelItem() {
		return fuelItem;
	}

	/** @return the activation certificate of the item, or "" */
	public String getCertificates() {
		return item.certificates();
	}
}
