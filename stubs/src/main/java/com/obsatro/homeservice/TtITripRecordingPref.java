// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * The user's trip-recording choice stored on the device.
 */
public enum TtITripRecordingPref {
	KTRIPRECORDINGPREFENABLED, KTRIPRECORDINGPREFDISABLED, KTRIPRECORDINGPREFNOTSET
}
