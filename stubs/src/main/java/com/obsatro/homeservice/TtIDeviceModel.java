// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * The model of a device, as its description file gives it.
 */
public class TtIDeviceModel {

	private final String id;
	private final String name;
	private final String family;
	private final String navCoreId;
	private final int screenWidth;
	private final int screenHeight;
	private final String imageJar;

	TtIDeviceModel(String id, String name, String family, String navCoreId, int screenWidth, int screenHeight, String imageJar) {
		this.id = id;
		this.name = name;
		this.family = family;
		this.navCoreId = navCoreId;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.imageJar = imageJar;
	}

	/** @return the model id */
	public String getDeviceModelId() {
		return id;
	}

	/** @return the model name */
	public String getDeviceModelName() {
		return name;
	}

	/** @return the model family */
	public String getFamilyName() {
		return family;
	}

	/** @return the model id the navigation software uses */
	public String getModelIDNavCore() {
		return navCoreId;
	}

	/** @return the screen width in pixels */
	public int getScreenWidth() {
		return screenWidth;
	}

	/** @return the screen height in pixels */
	public int getScreenHeight() {
		return screenHeight;
	}

	/** @return the path of the jar holding the model's picture (device.png) */
	public String getImageJar() {
		return imageJar;
	}
}
