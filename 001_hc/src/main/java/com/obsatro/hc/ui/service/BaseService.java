/*
 * Builds request header maps from the active device held in the global context, and wraps the
 * account update call. Each add method writes one or more "TT-Param-" entries into the caller's
 * map, and most of them skip silently when no active device is set. Subclasses compose a header
 * set by calling several of them before passing the map to a service client. formPostBody and
 * addProductList supply request content from the global ID/URL list and from the shared shopping
 * cart DAO.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.Content;
import com.obsatro.hc.requestbo.ContentIdList;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.ui.dao.ShoppingCartDAO;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains all the supporting method to execute the service call like add Header details to the request
 * and handling the updateAccount service call.
 */
public class BaseService implements HomeClientConstants{

	/**
	 * Uses getClass() rather than a literal class, so each subclass logs under its own name.
	 */
	protected final Logger LOGGER = LoggerFactory.getLogger(getClass()); 
	protected final HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
	protected final ShoppingCartDAO shoppingCartDAO = ShoppingCartDAO.getInstance();
	protected PrefService prefService = new PrefService();
	
	/**
	 * Add deviceSerial in request Header
	 * @param requestHeaderMap
	 */
	protected void addDeviceSerial(Map<String, Object> requestHeaderMap) {
		// With no active device the header is left out, not sent empty.
		if(globalContext.device().getActiveDevice() != null)
			requestHeaderMap.put("TT-Param-deviceSerial", 
					globalContext.device().getActiveDevice().getSerial());
	}
	
	protected void addDeviceCode(Map<String, Object> requestHeaderMap) {
		if(globalContext.device().getActiveDevice() != null)
		requestHeaderMap.put("TT-Param-deviceCode", 
				globalContext.device().getActiveDevice().getDeviceCode());
	}
	
	protected void addDeviceModel(Map<String, Object> requestHeaderMap) {
		// Only the active device is checked; getDeviceModel() is dereferenced directly to read its
		// model id.
		if(globalContext.device().getActiveDevice() != null)
		requestHeaderMap.put("TT-Param-deviceModel", 
				globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId());
	}
	
	protected void addDeviceNavCoreVersion(Map<String, Object> requestHeaderMap) {
		if(globalContext.device().getActiveDevice() != null)
		requestHeaderMap.put("TT-Param-deviceNavcoreVersion", 
				globalContext.device().getActiveDevice().getVersionNavCore());
	}
	
	protected void addDeviceGprsInfo(Map<String, Object> requestHeaderMap) {
		
		// All three GPRS headers are added together, and only when both the active device and its
		// GPRS info are present; otherwise none of them is written.
		if(globalContext.device().getActiveDevice() != null && globalContext.device().getActiveDevice().getGPRSInfo() != null) {
			requestHeaderMap.put("TT-Param-imsiPrefix", 
					globalContext.device().getActiveDevice().getGPRSInfo().getIMSI());
			
			requestHeaderMap.put("TT-Param-gprsModel", 
					globalContext.device().getActiveDevice().getGPRSInfo().getModel());
			
			requestHeaderMap.put("TT-Param-iccid", 
					globalContext.device().getActiveDevice().getGPRSInfo().getICCID());
		}
	}
	
	protected void addDeviceGprsMnc(Map<String, Object> requestHeaderMap) {

		if(globalContext.device().getActiveDevice() != null && globalContext.device().getActiveDevice().getGPRSInfo() != null)
			requestHeaderMap.put("TT-Param-mnc", 
					globalContext.device().getActiveDevice().getGPRSInfo().getMNC());
	}
	
	protected void addDeviceGprsPragueSerial(Map<String, Object> requestHeaderMap) {
		
		// The device's IMEI is sent under the "pragueSerial" key.
		if(globalContext.device().getActiveDevice() != null && globalContext.device().getActiveDevice().getGPRSInfo() != null) 
			requestHeaderMap.put("TT-Param-pragueSerial", 
					globalContext.device().getActiveDevice().getGPRSInfo().getIMEI());
	}
	
	protected void addDeviceNavCoreBuild(Map<String, Object> requestHeaderMap) {
		if(globalContext.device().getActiveDevice() != null)
		requestHeaderMap.put("TT-Param-deviceNavcoreBuild", 
				globalContext.device().getActiveDevice().getBuildNumberNavCore());
	}
	
	protected void addDeviceCapabale(Map<String, Object> requestHeaderMap) {
		// Unlike the other helpers there is no active-device check, so this header is always put;
		// the capability strings are joined with single spaces, e.g. ["a","b"] becomes "a b".
		String deviceCapabale = String.join(" ", globalContext.device().getActiveDeviceCapabilitiesString());
		requestHeaderMap.put("TT-Param-deviceCapabilities", deviceCapabale);
	}

	protected void addDeviceParams(Map<String, Object> requestHeaderMap) {
		if(globalContext.device().getActiveDevice() != null) {
			// The parameter string is built for the active device object itself rather than read
			// from a stored header value.
			String deviceParams = globalContext.device().getDeviceParametersStringForDevice(globalContext.device().getActiveDevice());
			requestHeaderMap.put("TT-Param-deviceParameters", deviceParams);
		}
	}
	
	protected void addContentType(Map<String, Object> requestHeaderMap, String type) {
		requestHeaderMap.put("TT-Param-contentType", type);
	}
	
	/**
	 * Wraps each entry of the global ID/URL list in a Content with regions set to null, e.g. two
	 * entries give a ContentIdList of two Content objects.
	 */
	protected ContentIdList formPostBody(String itemType) {
		// Its return value is unused; it runs before the ID/URL list is read, so the body reflects
		// whatever that list holds after this call.
		new HomeClientServiceImpl().getTtIDeviceItem(itemType);
		List<String> list = globalContext.getIdUrlList();
		Content content = null;
		List<Content> liContents = new ArrayList<Content>();
		for(String s: list){
			content = new Content();
			content.setIdUrl(s);
			content.setRegions(null);
			liContents.add(content);
		}
		ContentIdList contentidlist = new ContentIdList();
		contentidlist.setContent(liContents);
		return contentidlist;
	}
	
	/**
	 * This method will add the contents which are added to shopping cart to the request header 
	 * 
	 * @param requestHeaderMap
	 */
	protected void addProductList(Map<String, Object> requestHeaderMap) {

		// Map items contribute their map id and every other item (including a null type) its
		// idnum, each followed by a comma.
		List<ItemDetailsVO> productList = shoppingCartDAO.getShoppingCartDataList();
		StringBuilder item = new StringBuilder();
		for (ItemDetailsVO purchaseMapDetailsVO : productList) {
			if(purchaseMapDetailsVO.getItemType()!=null && purchaseMapDetailsVO.getItemType().equals("map")){
				item.append(purchaseMapDetailsVO.getMapId() + ",");
			}else{
			item.append(purchaseMapDetailsVO.getIdnum() + ",");
			}
		}
		// An empty cart adds no headers at all; otherwise the trailing comma is cut, e.g. "12,7,"
		// becomes "12,7", URL-encoded as "12%2C7".
		if (!item.toString().isEmpty()) {
			String temp = item.toString().substring(0, item.toString().length() - 1);
			try {
				// The same encoded list goes into both the "productlist" and "items" headers.
				requestHeaderMap.put("TT-Param-productlist", URLEncoder.encode(temp, "UTF-8"));
				requestHeaderMap.put("TT-Param-items", URLEncoder.encode(temp, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LOGGER.error("Exception in addProductList: {}", e);
			}
		}
	}
	
	
	/**
	 * Sends the caller's headers to the URL in the "account" property and returns the client's
	 * control handle; the wrapping callback adds logging and then forwards each outcome to the
	 * caller's callback.
	 */
	protected WebServiceClientControl callUpdateAccount(final Map<String, Object> requestHeaderMap, final FutureCallback<HttpResponse> callback) {
		return new UserServiceImpl().updateAccount(requestHeaderMap, 
				globalContext.homeClientProperties().getProp().getProperty("account"), globalContext.getHeaderBuilder(),
				new FutureCallback<HttpResponse>() {

					public void completed(HttpResponse response) {
						LOGGER.debug("Response Headers from UpdateAccount: ");
						// Every response header is logged at debug level before the caller sees
						// the response.
						for(Header header : response.getAllHeaders()) {
							
							LOGGER.debug("Name: {}, Value: {}, Elements: {}", header.getName(), header.getValue(), header.getElements());
						}
						callback.completed(response);
					}

					public void failed(Exception ex) {
						LOGGER.error("Exception in updateAccount: {}", ex);
						callback.failed(ex);
					}

					public void cancelled() {
						callback.cancelled();
					}
				});
	}
}
