// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Whether an item can be installed on a given device.
 */
public enum TtIDeviceItemInstallableType {
	KINSTALLABLE, KNOTALOCALITEM, KDEVICETYPENOTSUPPORTED, KDRMDEVICEMISMATCH, KNAVCOREVERSIONTOOLOW, KUNSPECIFIEDREASON
}
