// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Whether an item on the device can be used.
 */
public enum TtIDeviceItemUsableType {
	KUSABLE, KNOTUSABLEDRMCERTIFICATEMISSING
}
