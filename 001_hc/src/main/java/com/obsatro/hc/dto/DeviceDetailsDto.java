/*
 * Holds the details of one connected device in plain mutable fields, each filled by its own
 * setter, with no other behaviour. Callers fill it field by field in any order. Nothing checks or
 * copies the values. A field that is never set stays null, or 0 for the two screen sizes.
 */
package com.obsatro.hc.dto;

/**
 * Details of one connected device, as the device library reports them.
 */
public class DeviceDetailsDto {

	private String userName;
	private String deviceName;
	/**
	 * The unique id and the serial are separate fields, and no setter checks that either one is
	 * present or that they differ.
	 */
	private String deviceUniqueID;
	private String deviceSerialNumber;
	private String familyName;
	private String modelIDNavCore;
	/**
	 * Width and height are primitive ints, so a size that was never set reads as 0. A caller
	 * cannot tell that apart from a real zero.
	 */
	private int screenWidth;
	private int screenHeight;
	private String versionNavCore;
	private String buildNumberNavCore;
	/**
	 * Kept as text like the other version fields, with no parsing or checking of the value.
	 */
	private String latestMapGuarantee;

	/** @param userName the device login name */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** @param deviceName the model name */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/** @param deviceUniqueID the device id */
	public void setDeviceUniqueID(String deviceUniqueID) {
		this.deviceUniqueID = deviceUniqueID;
	}

	/** @param deviceSerialNumber the serial */
	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	/** @param familyName the model family */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/** @param modelIDNavCore the navcore model id */
	public void setModelIDNavCore(String modelIDNavCore) {
		this.modelIDNavCore = modelIDNavCore;
	}

	/** @param screenWidth the screen width */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/** @param screenHeight the screen height */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/** @param versionNavCore the navcore version */
	public void setVersionNavCore(String versionNavCore) {
		this.versionNavCore = versionNavCore;
	}

	/** @param buildNumberNavCore the navcore build number */
	public void setBuildNumberNavCore(String buildNumberNavCore) {
		this.buildNumberNavCore = buildNumberNavCore;
	}

	/** @param latestMapGuarantee the Latest Map Guarantee state */
	public void setLatestMapGuarantee(String latestMapGuarantee) {
		this.latestMapGuarantee = latestMapGuarantee;
	}
}
