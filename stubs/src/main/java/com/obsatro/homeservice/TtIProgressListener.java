// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Told how a piece of device work goes: started, progress, then exactly one done. All calls come
 * later than the call that starts the work, on the JavaFX thread.
 */
public interface TtIProgressListener {

	/** The work has started. */
	void started();

	/** Progress in percent, 0 to 100. */
	void progress(int pct);

	/** The work has ended with this result; called once. */
	void done(TtIErrorCode result);

	/** An error; null or KRESUMEABORT stops the work. */
	TtIResumeAction error(TtIError error);
}
