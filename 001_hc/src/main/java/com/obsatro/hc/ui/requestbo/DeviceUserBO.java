/*
 * Models one row of the device selection tree as a plain bean. The same class serves both device
 * rows and install location rows, and the parent flag tells them apart. Every value is stored
 * exactly as given, with no checks or links between rows.
 */
package com.obsatro.hc.ui.requestbo;

/**
 * One row of the device selection: a parent row per device ("model - serial") and a
 * child row per install location, with the active flag.
 */
public class DeviceUserBO {

	private String parentDeviceName;
	/**
	 * Fields that do not apply to a row kind are simply left unset, as null, 0 or false.
	 */
	private boolean parent;
	private String serialNo;
	/**
	 * deviceID, userID and modelName have setters only in this class. Their values are stored and
	 * are not read back here.
	 */
	private String deviceID;
	private String userID;
	private String modelName;
	private String location;
	private String devicepath;
	/**
	 * Defaults to 0 when never set, so a row without an index cannot be told apart from one at
	 * index 0.
	 */
	private int installLocationIndex;
	/**
	 * Defaults to false, so only rows a caller marks explicitly count as active.
	 */
	private boolean active;
	/**
	 * Stored as already formatted text, so callers cannot compute with it without parsing it
	 * first.
	 */
	private String deviceFreeSpace;

	/** @return the parent row text */
	public String getParentDeviceName() {
		return parentDeviceName;
	}

	/** @param parentDeviceName the parent row text */
	public void setParentDeviceName(String parentDeviceName) {
		this.parentDeviceName = parentDeviceName;
	}

	/** @return true for a device row */
	public boolean isParent() {
		return parent;
	}

	/** @param parent true for a device row */
	public void setParent(boolean parent) {
		this.parent = parent;
	}

	/** @return the device serial */
	public String getSerialNo() {
		return serialNo;
	}

	/** @param serialNo the device serial */
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/** @param deviceID the device code */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/** @param userID the device login name */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/** @param modelName the model name */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/** @return the install location name */
	public String getLocation() {
		return location;
	}

	/** @param location the install location name */
	public void setLocation(String location) {
		this.location = location;
	}

	/** @return the install path */
	public String getDevicepath() {
		return devicepath;
	}

	/** @param devicepath the install path */
	public void setDevicepath(String devicepath) {
		this.devicepath = devicepath;
	}

	/** @return the index of the install location */
	public int getInstallLocationIndex() {
		return installLocationIndex;
	}

	/** @param installLocationIndex the index of the install location */
	public void setInstallLocationIndex(int installLocationIndex) {
		this.installLocationIndex = installLocationIndex;
	}

	/** @return true for the active device and location */
	public boolean isActive() {
		return active;
	}

	/** @param active true for the active device and location */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return the free space text (MB) */
	public String getDeviceFreeSpace() {
		return deviceFreeSpace;
	}

	/** @param deviceFreeSpace the free space text (MB) */
	public void setDeviceFreeSpace(String deviceFreeSpace) {
		this.deviceFreeSpace = deviceFreeSpace;
	}
}
