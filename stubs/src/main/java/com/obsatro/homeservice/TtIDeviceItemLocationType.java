// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Where an item lives: on the computer, in device memory or on a memory card.
 */
public enum TtIDeviceItemLocationType {
	KLOCATIONHARDDISK, KLOCATIONDEVICE, KLOCATIONMEDIA, KLOCATIONPSEUDODEVICE, KLOCATION_CEIL
}
