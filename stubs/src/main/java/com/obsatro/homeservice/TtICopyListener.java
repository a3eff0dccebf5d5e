// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Listener of a copy, install, delete, backup or restore.
 */
public abstract class TtICopyListener implements TtIProgressListener {

	/** Work on this file (its source path) starts. */
	public abstract void startedFile(String path);
}
