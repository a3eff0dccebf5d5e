// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Handle of running work; abort() stops it before the next file, which ends it with KINTERRUPTEDBYUSER.
 */
public class TtIAbortable {

	private volatile boolean aborted;

	/** Stops the work. */
	public void abort() {
		aborted = true;
	}

	boolean isAborted() {
		return aborted;
	}
}
