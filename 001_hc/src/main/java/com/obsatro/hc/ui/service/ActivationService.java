/*
 * Sends the two promotion requests to the endpoint configured under the "promotion" property and
 * hands the response body, read as a string, to the caller's FutureCallback. Each method builds a
 * fresh header map that carries the session cookie read from file, creates a new
 * ActivationCodeServiceImpl, and passes it an HttpResponse callback. That callback turns the
 * entity into text on success and forwards failure and cancellation to the caller's callback.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.PromotionParams;
import com.obsatro.hc.service.impl.ActivationCodeServiceImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;

public class ActivationService extends BaseService {
 
    /**
     * Performs the device activation.
     * 
     * @param callback receives the response body of the promotion service
     */
    public void activationCodeService( final FutureCallback<String> callback) {
        
        // A new map is built on each call, so headers never carry over between requests, and the
        // cookie is read from file each time the method runs.
        Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());
        
        addDeviceModel(requestHeaderMap);      
        addDeviceSerial(requestHeaderMap);
        addDeviceCode(requestHeaderMap);
        addDeviceCapabale(requestHeaderMap);
        addDeviceParams(requestHeaderMap);
        addDeviceNavCoreVersion(requestHeaderMap);
        requestHeaderMap.put("TT-Param-operatingSystem", prefService.fetchOs());
       
        ActivationCodeServiceImpl acService = new ActivationCodeServiceImpl();
        
        PromotionParams promotionParams = new PromotionParams();
        
        // The body's content id list is built by the inherited formPostBody for the "KITEMMAP"
        // key.
        promotionParams.setContentidlist(formPostBody("KITEMMAP"));
           
        // In testing mode no request is sent and callback is never invoked, so callers must not
        // wait for a reply in tests. Outside testing an active device is required, because its
        // latest map guarantee is read without a null check.
        if (!globalContext.isTesting()) {
	        promotionParams.setGetLatestMapGuarantee(globalContext.device().getActiveDevice()
	                .getLatestMapGuarantee());
	        acService.promotionActivation(
	                requestHeaderMap,
	                promotionParams,
	                globalContext.homeClientProperties().getProp().getProperty("promotion"),
	                globalContext.getHeaderBuilder(),new FutureCallback<HttpResponse>() {
	
	                    @Override
	                    public void completed(HttpResponse result) {
	                        try {
	                            // Reading the entity consumes it. If it throws a ParseException or
	                            // IOException, the error is only logged below and callback then
	                            // receives neither completed nor failed.
	                            String response = EntityUtils.toString(result.getEntity());
	                            callback.completed(response);
	                        }
	                        catch (ParseException | IOException e) {
	                            LOGGER.error(
	                                    "Exception in getting response for activation code service is {}", e);
	                        }
	                    }
	
	                    @Override
	                    public void failed(Exception ex) {
	                        LOGGER.error("Failed while calling activation code and message is {} ", ex);
	                        // The exception is logged and then forwarded unchanged, so the caller
	                        // sees the original exception.
	                        callback.failed(ex);
	                        
	                    }
	
	                    @Override
	                    public void cancelled() {
	                        LOGGER.error("Cancelled while calling activation code ");
	                        callback.cancelled();
	                    }
	                });
        }      
        
    }
    
    
    /**
     * Activates a promotion code.
     *
     * @param action       the action.
     * @param useMyactCode promotion code from user.
     * @param product      the product.
     * @param callback FutureCallback
     */
    public void activatePromotions(String action, String useMyactCode, String product, final FutureCallback<String> callback) {
       	Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
       	// The Referer header and the request endpoint both come from the same "promotion"
       	// property.
       	requestHeaderMap.put("Referer",  globalContext.homeClientProperties().getProp().getProperty("promotion"));
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());
        ActivationCodeServiceImpl acService = new ActivationCodeServiceImpl();
        // action, useMyactCode and product are passed through untouched. Unlike
        // activationCodeService, this request carries no device headers and is sent even in
        // testing mode.
        acService.activatePromotionCode(
                requestHeaderMap,
                action,        		
                useMyactCode,
                product,
                globalContext.homeClientProperties().getProp().getProperty("promotion"), 
                globalContext.getHeaderBuilder(),new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse result) {
                        try {
                            String response = EntityUtils.toString(result.getEntity());
                            callback.completed(response);
                        }
                        catch (ParseException | IOException e) {
                            LOGGER.error(
                                    "Exception in getting response for activation code service is {}", e);
                        }
                    }

                    @Override
                    public void failed(Exception ex) {                    	
                    	// Failure and cancellation are forwarded without logging, unlike in
                    	// activationCodeService.
                    	callback.failed(ex);
                    }

                    @Override
                    public void cancelled() {
                    	callback.cancelled();
                    }
                });  
    }

}
