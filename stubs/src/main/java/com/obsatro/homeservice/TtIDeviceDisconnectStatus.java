// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Result of a logical disconnect.
 */
public enum TtIDeviceDisconnectStatus {
	KDISCONNECTOK, KNOTCONNECTED
}
