// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Told on the JavaFX thread when a device's install locations change (a memory card comes or goes).
 */
public interface TtIInstallLocationCollectionObserver {

	/** The whole list was rebuilt. */
	void repopulated();

	/** A location was added. */
	void added(TtIInstallLocation location);

	/** A location was removed. */
	void removed(TtIInstallLocation location);
}
