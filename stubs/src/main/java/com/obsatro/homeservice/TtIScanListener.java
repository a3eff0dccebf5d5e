// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Listener of a scan (device items, items on the computer, the files of a backup).
 */
public abstract class TtIScanListener implements TtIProgressListener {

	/** A folder was found. */
	public abstract void foundFolder(String path);

	/** A file was found. */
	public abstract void foundFile(String path);
}
