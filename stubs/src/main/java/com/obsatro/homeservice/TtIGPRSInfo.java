// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.Properties;

/**
 * Mobile-network data of a device (gprs.* keys of its description file).
 */
public class TtIGPRSInfo {

	private final Properties description;

	TtIGPRSInfo(Properties description) {
		this.description = description;
	}

	/** @return the IMSI */
	public String getIMSI() {
		return description.getProperty("gprs.imsi", "");
	}

	/** @return the modem model */
	public String getModel() {
		return description.getProperty("gprs.model", "");
	}

	/** @return the ICCID */
	public String getICCID() {
		return description.getProperty("gprs.iccid", "");
	}

	/** @return the mobile network code */
	public String getMNC() {
		return description.getProperty("gprs.mnc", "");
	}

	/** @return the IMEI */
	public String getIMEI() {
		return description.getProperty("gprs.imei", "");
	}
}
