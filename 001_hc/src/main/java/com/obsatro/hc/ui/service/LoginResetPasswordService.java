/*
 * Drives login and password reset against the URL in the "account" property. Login saves the
 * session cookies, then fetches the account's linked device into the static UserLoginBO state
 * before reporting success. Reset sends only the user name and reports that name back.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.responsebo.ResetPassword;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.ui.requestbo.UserPasswordResetBO;
import com.obsatro.hc.ui.responsevo.UserPasswordResetVO;
import com.obsatro.hc.util.FetchCookiesFromFile;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.concurrent.FutureCallback;

/**
 * Logs in to the "account" service and asks it to reset a password.
 */
public class LoginResetPasswordService extends BaseService {

	/**
	 * Logs in with the user name and password (char[]) in the header map. An empty map logs the
	 * current user in again. On success the session cookies are saved to the cookie file, the
	 * device linked to the account is read, and the callback gets true.
	 *
	 * @param requestHeaderMap TT-Param-username and TT-Param-password, or empty
	 * @param callback gets true when logged in
	 */
	public void homeClientUserLogin(final Map<String, Object> requestHeaderMap, final FutureCallback<Boolean> callback) {
		// Refills an empty map from the current login, so the caller's map is changed and must be
		// mutable. If the map is empty and nobody is logged in, the name and password below stay
		// null.
		if (requestHeaderMap.isEmpty() && globalContext.login().isLoggedIn()) {
			requestHeaderMap.put("TT-Param-username", globalContext.login().getCurrentUsername());
			// The password is converted to char[] so both paths store the same type. The cast
			// below would fail with ClassCastException if a caller put a String there.
			requestHeaderMap.put("TT-Param-password", globalContext.login().getCurrentPassword().toCharArray());
		}
		final String userName = (String) requestHeaderMap.get("TT-Param-username");
		final char[] password = (char[]) requestHeaderMap.get("TT-Param-password");
		new UserServiceImpl().login(requestHeaderMap, globalContext.homeClientProperties().getProp().getProperty("account"),
				globalContext.getHeaderBuilder(), new FutureCallback<LoginHeaderDetails>() {

					@Override
					public void completed(LoginHeaderDetails loginHeaderDetails) {
						LOGGER.debug("Login completed for user {}", userName);
						// Cookies and password are saved before the linked device is fetched, so
						// they are stored even if the device call fails.
						new FetchCookiesFromFile().saveCookies(userName, loginHeaderDetails, String.valueOf(password));
						// The caller's callback fires only from fetchLinkedDevice, after the
						// device call ends.
						fetchLinkedDevice(callback);
					}

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception in login: {}", ex);
						callback.failed(ex);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});
	}

	/**
	 * Reads the device linked to the logged-in account into UserLoginBO (serial and name), which
	 * the callers compare with the active device (LoginController, DeviceServiceCall), then tells
	 * the caller the login succeeded, whatever the device call gives.
	 */
	private void fetchLinkedDevice(final FutureCallback<Boolean> callback) {
		// The device call sends an empty header map. Success, failure and cancel all complete the
		// caller with true.
		new DeviceServiceImpl().getDevice(new HashMap<String, Object>(), globalContext.homeClientProperties().getProp().getProperty("account"),
				globalContext.getHeaderBuilder(), new FutureCallback<Device>() {

					@Override
					public void completed(Device device) {
						// Static setters, so the linked serial and name are shared program-wide.
						// On failure or cancel they keep whatever earlier values they had.
						UserLoginBO.setSerial(device.getSerial());
						UserLoginBO.setDeviceName(device.getName());
						callback.completed(true);
					}

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception in getDevice after login: {}", ex);
						callback.completed(true);
					}

					@Override
					public void cancelled() {
						callback.completed(true);
					}
				});
	}

	/**
	 * Asks the service to send a new password to the user's email address.
	 *
	 * @param userPasswordResetBO holds the user name
	 * @param callback gets the reset result
	 */
	public void homeClientUserPassReset(final UserPasswordResetBO userPasswordResetBO, final FutureCallback<UserPasswordResetVO> callback) {
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// The user name is the only header sent.
		requestHeaderMap.put("TT-Param-username", userPasswordResetBO.getUserName());
		new UserServiceImpl().resetPassword(requestHeaderMap, globalContext.homeClientProperties().getProp().getProperty("account"),
				globalContext.getHeaderBuilder(), new FutureCallback<ResetPassword>() {

					@Override
					public void completed(ResetPassword resetPassword) {
						UserPasswordResetVO userPasswordResetVO = new UserPasswordResetVO();
						// The result carries the user name from the request. Nothing from the
						// ResetPassword response is copied into it.
						userPasswordResetVO.setResetedPass(userPasswordResetBO.getUserName());
						callback.completed(userPasswordResetVO);
					}

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception in resetPassword: {}", ex);
						callback.failed(ex);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});
	}
}
