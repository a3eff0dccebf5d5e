/*
 * Issues the add-on dialog's web service calls: categories, content ratings and reports, user
 * content listings, shop content, item reports, ratings and error logging. Each public method
 * builds a header map and, where needed, a body that names content by its id URL. It then creates
 * a new service implementation for that call and passes an anonymous FutureCallback that forwards
 * completed, failed and cancelled to the caller's callback. Most calls target the "sharing"
 * endpoint, while getShopContent uses "shop" and logError uses "statistics". Device headers come
 * from the inherited add* helpers or from getRequestHeaderMapForDevice, which falls back to the
 * last attached device.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.Content;
import com.obsatro.hc.requestbo.ContentIdList;
import com.obsatro.hc.requestbo.GetShopContent;
import com.obsatro.hc.responsebo.Categories;
import com.obsatro.hc.responsebo.GetContentRatings;
import com.obsatro.hc.responsebo.GetContentReports;
import com.obsatro.hc.responsebo.LoggedError;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.responsebo.UserContent;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.AddOnServiceImpl;
import com.obsatro.hc.service.impl.UpdateMapServiceImpl;
import com.obsatro.hc.ui.vo.AddOnServiceParams;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * Provides the webservice calls for AddOnServices Dialog.
 */
public class AddOnServices extends BaseService implements HomeClientConstants {

    /**
     * @param callback the callback function
     */
    public void categoryRouteService(final FutureCallback<Categories> callback) {
        // Only a content type header is sent, taken from the add-on services DAO. No device or
        // cookie headers are added.
        Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
        addContentType(requestHeaderMap, globalContext.addOnServicesDao().getAddOnServicesType());
    	new AddOnServiceImpl().getCategories(requestHeaderMap,
                globalContext.homeClientProperties().getProp().getProperty("sharing"),
                globalContext.getHeaderBuilder(), new FutureCallback<Categories>() {

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in categoryRouteService: {}", ex);
                        callback.failed(ex);

                    }

                    @Override
                    public void completed(Categories categories) {
                        callback.completed(categories);

                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });
    }

    /**
     * @param url
     * @param callback
     */
    public WebServiceClientControl contentRatingService(final String url,
    		final FutureCallback<GetContentRatings> callback) {
    	
        GetContentRatings getContentRatings = new GetContentRatings();
        ContentIdList contentIdList = new ContentIdList();
        Content content = new Content();
        // The url becomes the single Content of a one-element ContentIdList.
        content.setIdUrl(url);

        List<Content> list = new ArrayList<Content>();
        list.add(content);

        contentIdList.setContent(list);
        
        // The comparison ignores case, so "SafetyCamera" also matches, and url must not be null.
        // For this key the body comes from formPostBody("KITEMSAFETYCAMERA"), and the one-element
        // list built above is not used.
        if(url.equalsIgnoreCase("safetycamera")) {

        	getContentRatings.setContentIdList(formPostBody("KITEMSAFETYCAMERA"));
        	
        } else {

        	getContentRatings.setContentIdList(contentIdList);
        }

        AddOnServiceImpl addOnService = new AddOnServiceImpl();
 
        // Device headers come from getRequestHeaderMapForDevice and no cookie is sent. The
        // WebServiceClientControl returned by getContentRatings is handed back to the caller.
        return addOnService.getContentRatings(getRequestHeaderMapForDevice(), getContentRatings,
                globalContext.homeClientProperties().getProp().getProperty("sharing"),
                globalContext.getHeaderBuilder(), new FutureCallback<GetContentRatings>() {

                    @Override
                    public void failed(Exception ex) {

                        LOGGER.error("Exception in content ratings RouteService: {}", ex);
                        callback.failed(ex);

                    }

                    @Override
                    public void completed(GetContentRatings getContentRatings) {
                        callback.completed(getContentRatings);
                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });

    }

    /**
     * @param aAddOnServiceParams
     * @param callback
     */
    public WebServiceClientControl userContentVoiceService(AddOnServiceParams aAddOnServiceParams,
            final FutureCallback<UserContent> callback) {
      
        Map<String, Object> requestHeaderMap = new HashMap<String, Object>();

        addDeviceModel(requestHeaderMap);
        addDeviceSerial(requestHeaderMap);
        addDeviceNavCoreBuild(requestHeaderMap);
        addDeviceNavCoreVersion(requestHeaderMap);
        addDeviceParams(requestHeaderMap);
        addDeviceCapabale(requestHeaderMap);

        addContentType(requestHeaderMap, aAddOnServiceParams.getItemType());

        // Paging and sorting values are copied from the params. Only the limit is converted to a
        // String; start count, sort and the recommendations flag are stored as returned.
        requestHeaderMap.put("TT-Param-start", aAddOnServiceParams.getStartCount());
        requestHeaderMap.put("TT-Param-showcount", String.valueOf(aAddOnServiceParams.getLimit()));
        requestHeaderMap.put("TT-Param-sortby", aAddOnServiceParams.getSort());
        requestHeaderMap
                .put("TT-Param-recommendationsOnly", aAddOnServiceParams.isRecommendations());

        // Search is sent only when it is non-null and non-empty, so an empty search box applies no
        // text filter.
        if ((aAddOnServiceParams.getSearch() != null) && !aAddOnServiceParams.getSearch().isEmpty()) {
            requestHeaderMap.put("TT-Param-search", aAddOnServiceParams.getSearch());
        }

        // A category header is sent only for a real category. Null, empty, and the localized
        // labels for the "all" and "show recommendations" filter entries all mean no category
        // header. For example, picking the entry whose text equals the serverList.filterBy.all
        // resource gives a request with no category filter.
        if ((aAddOnServiceParams.getCategory() != null) && !aAddOnServiceParams.getCategory().isEmpty()
                && !aAddOnServiceParams.getCategory().equals(globalContext.getResources().getString("serverList.filterBy.all"))
                && !aAddOnServiceParams.getCategory().equals(globalContext.getResources().getString("serverList.filterBy.showRecom"))) {
            requestHeaderMap.put("TT-Param-category", aAddOnServiceParams.getCategory());
        }

        AddOnServiceImpl addOnService = new AddOnServiceImpl();
         return addOnService.getUserContent(requestHeaderMap,
                globalContext.homeClientProperties().getProp().getProperty("sharing"),
                globalContext.getHeaderBuilder(), new FutureCallback<UserContent>() {

                    @Override
                    public void failed(Exception ex) {

                        LOGGER.error("Exception in user content RouteService: {}", ex);
                        callback.failed(ex);


                    }

                    @Override
                    public void completed(UserContent userContent) {
                        callback.completed(userContent);
                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });
    }

    /**
     * @param aAddOnServiceParams
     * @param requestHeaderMap
     * @param callback
     */
    public WebServiceClientControl getShopContent(AddOnServiceParams aAddOnServiceParams, Map<String, Object> requestHeaderMap,
            final FutureCallback<ShopService> callback) {

        // The headers are written into the caller's map, so the caller's own entries are kept and
        // any same-named keys are overwritten. The caller's map is changed by this call.
        requestHeaderMap
                .put("TT-Param-recommendationsOnly", aAddOnServiceParams.isRecommendations());

        addDeviceModel(requestHeaderMap);
        addDeviceCode(requestHeaderMap);
        addDeviceNavCoreVersion(requestHeaderMap);
        addDeviceParams(requestHeaderMap);
        addDeviceCapabale(requestHeaderMap);
        
        addContentType(requestHeaderMap, aAddOnServiceParams.getItemType());

        // Fixed filters are applied here: all prices and no public beta items.
        requestHeaderMap.put("TT-Param-price", "all");
        requestHeaderMap.put("TT-Param-publicBeta", "false");
        addDeviceGprsInfo(requestHeaderMap);
        addDeviceGprsMnc(requestHeaderMap);
        // Unlike userContentVoiceService, an empty search string is still sent here; only null is
        // skipped.
        if (aAddOnServiceParams.getSearch() != null) {
            requestHeaderMap.put("TT-Param-search", aAddOnServiceParams.getSearch());
        }
        addDeviceGprsPragueSerial(requestHeaderMap);

        // This call sends the session cookie read from file, while the ratings and reports calls
        // send none.
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());

        GetShopContent getShopContent = new GetShopContent();

        getShopContent.setContentidlist(formPostBody("KITEMMAP"));

        // Shop content goes through UpdateMapServiceImpl and the "shop" endpoint instead of
        // AddOnServiceImpl and "sharing".
        UpdateMapServiceImpl updateService = new UpdateMapServiceImpl();
       
        return updateService.getShopContent(requestHeaderMap, getShopContent,
                globalContext.homeClientProperties().getProp().getProperty("shop"),
                globalContext.getHeaderBuilder(), new FutureCallback<ShopService>() {

                    @Override
                    public void completed(ShopService shopService) {
                        callback.completed(shopService);

                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in getShopContent: {}", ex);
                        callback.failed(ex);

                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });

    }

    /**
     * @param aUrl
     * @param aReason
     * @param callback
     */
    public void reportItem(String aUrl, String aReason, final FutureCallback<HttpResponse> callback) {

        // Starts from the device headers and adds the reported item, the reason and the cookie.
        // The caller receives the raw HttpResponse without any parsing.
        Map<String, Object> requestHeaderMap = getRequestHeaderMapForDevice();

        requestHeaderMap.put("TT-Param-item", aUrl);
        requestHeaderMap.put("TT-Param-reason", aReason);
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());

        AddOnServiceImpl addOnService = new AddOnServiceImpl();
 
        addOnService.reportItem(requestHeaderMap, globalContext.homeClientProperties().getProp()
                .getProperty("sharing"), globalContext.getHeaderBuilder(), new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse result) {
                        callback.completed(result);
                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in reportItem: {}", ex);
                        callback.failed(ex);

                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });
    }

    /**
     * @param aURL
     * @param callback
     *     */
    public void getContentReports(String aURL,
            final FutureCallback<GetContentReports> callback) {

        // Uses the same device headers as the ratings call and sends no cookie. The body names the
        // single item by its id URL.
        Map<String, Object> requestHeaderMap = getRequestHeaderMapForDevice();

        AddOnServiceImpl addOnService = new AddOnServiceImpl();
        GetContentReports getContentReports = new GetContentReports();
        ContentIdList contentIdList = new ContentIdList();
        Content content = new Content();
        content.setIdUrl(aURL);

        List<Content> list = new ArrayList<Content>();
        list.add(content);

        contentIdList.setContent(list);
        getContentReports.setContentIdList(contentIdList);

        addOnService.getContentReports(requestHeaderMap,
                getContentReports,
                globalContext.homeClientProperties().getProp().getProperty("sharing"),
                globalContext.getHeaderBuilder(),
                new FutureCallback<GetContentReports>() {

                    @Override
                    public void completed(GetContentReports getContentReports) {
                        callback.completed(getContentReports);
                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in reportItem: {}", ex);
                        callback.failed(ex);
                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });

    }

    /**
     * Rates the item.
     * 
     * @param aUrl the url of the item.
     * @param aRating the rating for the item.
     */
    public void rateItem(String aUrl, int aRating,final FutureCallback<GetContentRatings> callback) {

        Map<String, Object> requestHeaderMap = getRequestHeaderMapForDevice();

        requestHeaderMap.put("TT-Param-item", aUrl);

        // The rating is scaled by 1000 before sending, so a rating of 4 is sent as 4000 and 0
        // stays 0.
        requestHeaderMap.put("TT-Param-rating", aRating * 1000);
        
        AddOnServiceImpl addOnService = new AddOnServiceImpl();
      
        addOnService.rateItem(requestHeaderMap,
                globalContext.homeClientProperties().getProp().getProperty("sharing"),
                globalContext.getHeaderBuilder(), new FutureCallback<GetContentRatings>() {

                    @Override
                    public void completed(GetContentRatings getContentRatings) {
                        callback.completed(getContentRatings);
                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in rateItem: {}", ex);
                        callback.failed(ex);
                    }

					@Override
					public void cancelled() {
						callback.cancelled();
					}
                });
    }

    /**
     * This method sends error details to server and server return the error id, for the error.
     * 
     * @param aError the error bean to send to server and have the server generated error id.
     * @param aCallback receives the error created in the server
     */
    public void logError(com.obsatro.hc.requestbo.Error aError, final FutureCallback<LoggedError> aCallback) {
    	 
        // Only the cookie header is sent, with no device details. The server's answer reaches
        // aCallback as a LoggedError.
        Map<String, Object> addOnHeaders = new HashMap<String, Object>();
        addOnHeaders.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());

        AddOnServiceImpl addOnService = new AddOnServiceImpl();
       
        addOnService.logError(
                addOnHeaders,
                aError,
                globalContext.homeClientProperties().getProp().getProperty("statistics"),
                globalContext.getHeaderBuilder(),
                new FutureCallback<LoggedError>() {

                    @Override
                    public void completed(LoggedError result) {
                        aCallback.completed(result);
                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Failed to log error in server and the error message is {}", ex);
                        aCallback.failed(ex);
                    }

					@Override
					public void cancelled() {
						// Unlike the other calls here, cancellation is logged as well as
						// forwarded.
						LOGGER.error("Cancelled log error service");
						aCallback.cancelled();
					}
                });
    }

    /**
     * Builds the device headers from the active device, or from the last known device if none is attached.
     */
    private Map<String, Object> getRequestHeaderMapForDevice() {
        // A fresh mutable map is built on each call, so reportItem and rateItem can add their own
        // keys without affecting other requests.
        Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
        // The active device takes precedence, and its headers come from the inherited helpers. The
        // last device is used only when no device is active.
        if (globalContext.device().getActiveDevice() != null) {
            addDeviceModel(requestHeaderMap);
            addDeviceSerial(requestHeaderMap);
            addDeviceCode(requestHeaderMap);
        } else if (globalContext.device().getLastDevice() != null) {

            // The keys are set directly from the last device. Its model must be non-null, because
            // getModel().getId() is read without a check.
            requestHeaderMap.put("TT-Param-deviceCode", globalContext.device().getLastDevice()
                    .getDeviceCode());
            requestHeaderMap.put("TT-Param-deviceSerial", globalContext.device().getLastDevice()
                    .getSerial());
            requestHeaderMap.put("TT-Param-deviceModel", globalContext.device().getLastDevice()
                    .getModel().getId());
        }
        // With neither an active nor a last device the map is empty, and the request goes out
        // without device details.
        return requestHeaderMap;
    }
}
