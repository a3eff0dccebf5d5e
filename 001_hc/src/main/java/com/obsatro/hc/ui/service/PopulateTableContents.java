/*
 * Saves and loads the user's "Update my device" tick selection as a JSON file in the user temp
 * folder. Both methods delegate to one HomeClientServiceImpl with the same folder and file name,
 * so a read returns the last selection stored.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.ui.requestbo.LastSessionDeviceDetails;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.util.FileUtil;
import com.obsatro.hc.util.HomeClientConstants;

/**
 * Remembers which "Update my device" items the user ticked, between sessions. The selection is
 * kept in the file "lastSessionCheckBox" in the user temp folder.
 */
public class PopulateTableContents implements HomeClientConstants {

	private final HomeClientServiceImpl homeClientService = new HomeClientServiceImpl();

	/**
	 * Reads the stored selection.
	 *
	 * @return the stored selection, or null when none was stored
	 */
	public LastSessionDeviceDetails readCheckBoxSelection() {
		// Uses the same folder and constant name as the write below, so the read finds whatever
		// the write left there.
		return homeClientService.readDeviceJSON(FileUtil.getInstance().getSystemUserTempPath(), LASTSESSION_CHECKBOX);
	}

	/**
	 * Stores the selection for the next session, replacing the earlier one.
	 *
	 * @param lastSessionDeviceDetails holds the check box map (map id to ticked)
	 */
	public void storeCheckBoxSelection(LastSessionDeviceDetails lastSessionDeviceDetails) {
		// Writes to the same file the read uses, so each store replaces the previous selection
		// instead of adding to it.
		homeClientService.writeDeviceJSON(lastSessionDeviceDetails, FileUtil.getInstance().getSystemUserTempPath(), LASTSESSION_CHECKBOX);
	}
}
