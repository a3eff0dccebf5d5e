/*
 * Links the attached device to the logged-in account. compareDeviceMUID sets the global
 * link-device flag to true only when the given serial matches the serial in UserLoginBO, ignoring
 * case; a null on either side gives false. setDevice fills a request map through the inherited add
 * helpers and sends it to the device service. On success it enables linking, records the current
 * username on the active device and stores that device as the last one attached, then hands the
 * header details to the caller.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.util.DeviceAttached;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.concurrent.FutureCallback;

public class DeviceServiceCall extends BaseService {

	/**
	 * compare device MUID
	 * 
	 * @param deviceId
	 *            Serial number of the device.
	 */
	public void compareDeviceMUID(String deviceId) {

		boolean linkDeviceEnabled = false;
		if (deviceId != null) {
			String userDeviceId = UserLoginBO.getSerial();
			if (userDeviceId != null && deviceId.equalsIgnoreCase(userDeviceId)) {
				linkDeviceEnabled = true;
			}
		}
		LOGGER.debug("linkDeviceEnabled : {} ", (Boolean) linkDeviceEnabled);
		// The flag is always written, so a mismatch clears an earlier true; for example, "ab12"
		// against "AB12" gives true.
		HomeClientGlobalContext.getInstance().setLinkDeviceEnabled(linkDeviceEnabled);
	}

	/**
	 * set Device
	 * 
	 * @param callback
	 *            receives the login header details
	 */
	public void setDevice(final FutureCallback<LoginHeaderDetails> callback) {

		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// deviceCode, deviceSerial, deviceModel, NavCoreVersion,params
		// (parameter),GprsPragueSerial, GprsInfo
		addDeviceCode(requestHeaderMap);
		// Each helper puts its own device values into the shared map before the single request is
		// sent.
		addDeviceSerial(requestHeaderMap);
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceParams(requestHeaderMap);
		addDeviceGprsPragueSerial(requestHeaderMap);
		addDeviceGprsInfo(requestHeaderMap);

		DeviceServiceImpl service = new DeviceServiceImpl();
		service.setDevice(requestHeaderMap, globalContext.homeClientProperties().getProp().getProperty("account"), globalContext.getHeaderBuilder(), new FutureCallback<LoginHeaderDetails>() {
			@Override
			public void completed(LoginHeaderDetails loginHeaderDetails) {
				// Linking is enabled before the device records are updated, and the caller is told
				// only after all of them are done.
				globalContext.setLinkDeviceEnabled(true);
				LOGGER.debug("Setting in Device Serial Number {} for UserName : {} ", globalContext.device().getActiveDevice().getSerial(), globalContext.login().getCurrentUsername());
				globalContext.device().getActiveDevice().setUserLoginName(globalContext.login().getCurrentUsername());
				// Setting device serial to enable identification of last
				// attached device
				new DeviceAttached().setLastDeviceAttached(globalContext.device().getActiveDevice().getSerial(), globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelName());
				callback.completed(loginHeaderDetails);
			}

			@Override
			public void failed(Exception ex) {
				LOGGER.error("Error While saving device information and errorMessage is {} ", ex);
				callback.failed(ex);
			}

			@Override
			public void cancelled() {
				callback.cancelled();
			}
		});
	}

}
