// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * What a listener wants after an error: stop, or skip the failing file and go on.
 */
public enum TtIResumeAction {
	KRESUMEABORT, KRESUMECONTINUE
}
