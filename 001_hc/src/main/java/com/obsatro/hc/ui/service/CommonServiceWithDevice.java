/*
 * Sends device-specific requests to the shop services and changes the fuel type on a device item.
 * Each service method fills a header map through the inherited add helpers and builds its body
 * from formPostBody with KITEMMAP. It then calls DeviceServiceImpl with the "shop" property URL
 * and the global header builder. A wrapping callback logs and forwards completed, failed and
 * cancelled to the caller's callback, and the method returns the client's control handle.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.AccountLicensedContent;
import com.obsatro.hc.requestbo.GetNewestVersion;
import com.obsatro.hc.requestbo.OneTimeDeviceUpdate;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.NewestVersion;
import com.obsatro.hc.responsebo.OneTimeUpdate;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIProgressListener;
import com.obsatro.homeservice.TtIResumeAction;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.concurrent.FutureCallback;

/**
 * This class contains supporting method to execute the service call like
 * account Licensed service, one time update service, newest version
 * services, etc..
 */
public class CommonServiceWithDevice extends BaseService {

	/**
	 * The item type passed to formPostBody by all three service methods.
	 */
	private static final String KITEMMAP = "KITEMMAP";

	/**
	 * 		
	 * Service To get the Newest version details of the Devices. 
	 * 
	 * @param parameter
	 * @param callback
	 */
	public WebServiceClientControl newestVersionService(boolean parameter, final FutureCallback<NewestVersion> callback) {
		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// The flag decides both whether the serial is sent and the value of "includeMissing": true
		// sends the serial and true, false sends no serial and false.
		if (parameter) {
			addDeviceSerial(requestHeaderMap);
		}
		// Stored as a Boolean object, not a string, unlike the other literal header values.
		requestHeaderMap.put("TT-Param-includeMissing", parameter);
		// The price filter is always "free", whatever the flag.
		requestHeaderMap.put("TT-Param-price", "free");
		addDeviceCode(requestHeaderMap);
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceNavCoreBuild(requestHeaderMap);
		addDeviceCapabale(requestHeaderMap);
		addDeviceParams(requestHeaderMap);

		GetNewestVersion getNewestVersion = new GetNewestVersion();
		getNewestVersion.setContentidlist(formPostBody(KITEMMAP));

		return new DeviceServiceImpl().getNewestVersions(requestHeaderMap, getNewestVersion,
				globalContext.homeClientProperties().getProp().getProperty("shop"),
				globalContext.getHeaderBuilder(), new FutureCallback<NewestVersion>() {
					@Override
					public void completed(NewestVersion newestVersion) {
						LOGGER.debug("Response for Newest version service: {} ", newestVersion);
						callback.completed(newestVersion);
					}

					@Override
					public void failed(Exception e) {
						LOGGER.error("Exception in newest version and exception message {} ", e);
						callback.failed(e);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});
	}
	
	/**
	 * Calls the One Time Update Service for the active device
	 * 
	 * @param callback
	 */
	public WebServiceClientControl oneTimeDeviceUpdateService(final FutureCallback<OneTimeUpdate> callback) {
		// Uses the same device headers as newestVersionService, but always includes the serial and
		// sends safetyCamera "false" instead of includeMissing and price.
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceNavCoreBuild(requestHeaderMap);
		addDeviceCapabale(requestHeaderMap);
		addDeviceParams(requestHeaderMap);
		addDeviceCode(requestHeaderMap);
		addDeviceSerial(requestHeaderMap);
		requestHeaderMap.put("TT-Param-safetyCamera", "false");

		OneTimeDeviceUpdate onUpdate = new OneTimeDeviceUpdate();
		onUpdate.setContentlist(formPostBody(KITEMMAP));

		return new DeviceServiceImpl().oneTimeDeviceUpdate(requestHeaderMap, onUpdate,
				globalContext.homeClientProperties().getProp().getProperty("shop"),
				globalContext.getHeaderBuilder(), new FutureCallback<OneTimeUpdate>() {
					@Override
					public void completed(OneTimeUpdate oneTimeUpdate) {
						callback.completed(oneTimeUpdate);
					}

					@Override
					public void failed(Exception e) {
						LOGGER.error("Exception while oneTimeDeviceUpdate {}", e);
						callback.failed(e);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});
	}
	
	public WebServiceClientControl accountLicensedService(Map<String, Object> requestHeaderMap,
			final FutureCallback<AccountLicensedResponse> callback) {
		
		// Writes into the caller's map, so the caller's map is changed, and any of its entries
		// with the same keys are replaced by the device values.
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceNavCoreBuild(requestHeaderMap);
		addDeviceCapabale(requestHeaderMap);
		addDeviceParams(requestHeaderMap);
		addDeviceCode(requestHeaderMap);
		addDeviceSerial(requestHeaderMap);
		// Beyond the one-time-update headers, this request also carries the GPRS headers and the
		// IMEI as "pragueSerial", each only when GPRS info exists.
		addDeviceGprsInfo(requestHeaderMap);
		addDeviceGprsPragueSerial(requestHeaderMap);
		requestHeaderMap.put("TT-Param-safetyCamera", "false");
		
		AccountLicensedContent accountLicensedContent = new AccountLicensedContent();
		accountLicensedContent.setContentidlist(formPostBody(KITEMMAP));
	
		return new DeviceServiceImpl().getAccountLicensedContent(requestHeaderMap, accountLicensedContent,
				globalContext.homeClientProperties().getProp().getProperty("shop"),
				globalContext.getHeaderBuilder(), new FutureCallback<AccountLicensedResponse>() {
					
					public void failed(Exception ex) {
						LOGGER.error(
								"Exception in Account Licensed content version and exception message {} ", ex);
						callback.failed(ex);
					}

					public void completed(AccountLicensedResponse accountLicensedResponse) {
						LOGGER.debug("Response of Account Licensed content {} ", accountLicensedResponse);
						callback.completed(accountLicensedResponse);
					}

					@Override
					public void cancelled() {
						
						callback.cancelled();
					}
				});
	}
	
	public void updateDeviceFulePrice(TtIDeviceItem ttIDeviceItem, short newVal) {
		// Nothing is returned or passed back to the caller; the outcome of the fuel type change
		// only appears in the debug log from done or error.
		ttIDeviceItem.getNavItem().getFuelItem().setCurrentFuelType(newVal, new TtIProgressListener() {
			
			@Override
			public void started() {
			}
			
			@Override
			public void progress(int pct) {
			}
			
			@Override
			public void done(TtIErrorCode result) {
				LOGGER.debug("Fuel type modification in device is Completed {}", result);
			}
			
			@Override
			public TtIResumeAction error(TtIError error) {
				LOGGER.debug("Fuel type modification in device is error {}", error);
				
				// The listener returns null as its resume action for every error.
				return null;
			}
		});
	}
}
