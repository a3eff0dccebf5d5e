/*
 * Builds and sends three shop requests: a map subscription proposal for one map, the shop's map
 * listing, and the proposed downloads. Each method fills a header map with device parameters from
 * the BaseService helpers and `globalContext`, wraps content ids in a `ContentIdList`, and hands
 * both to a new `UpdateMapServiceImpl` along with the "shop" property from the client properties.
 * Results arrive asynchronously through an inner `FutureCallback` that forwards to the caller's
 * callback. Only `getShopContent` reshapes its result, keeping one listed map per title for the
 * active device model.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.Content;
import com.obsatro.hc.requestbo.ContentIdList;
import com.obsatro.hc.requestbo.GetMapSubscription;
import com.obsatro.hc.requestbo.GetProposedDownloads;
import com.obsatro.hc.requestbo.GetShopContent;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.MapSubscriptionProposal;
import com.obsatro.hc.responsebo.ProposedDownload;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.UpdateMapServiceImpl;
import com.obsatro.hc.ui.dao.PurchaseMapsDAO;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.homeservice.TtIMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.concurrent.FutureCallback;

/**
 * Service class for Purchase and Manage maps controller
 *
 */
public class PurchaseMapService extends BaseService {

	/**
	 * This method invokes Get Mapsubscription proposal service
	 * @param activeMap - ttIMap
	 * @param origin -origin id.
	 * @param callback - FutureCallback<MapSubscriptionProposal>
	 */
	public void mapSubscription(final TtIMap activeMap,final String origin,final FutureCallback<MapSubscriptionProposal> callback){

		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		GetMapSubscription getMapSubscription = new GetMapSubscription();
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceCode(requestHeaderMap);
		addDeviceSerial(requestHeaderMap);
		requestHeaderMap.put("TT-Param-origin",origin);
		requestHeaderMap.put("TT-Param-login",globalContext.login().getCurrentUsername());
		requestHeaderMap.put("Cache-Control", "no-store");

		// The session cookie is attached only when logged in; otherwise the request goes out with
		// no Cookie header.
		if(globalContext.login().isLoggedIn()){
			requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());
		}
		ContentIdList contentIdList = new ContentIdList();

		List<Content> list = new ArrayList<>();
		// Exactly one `Content` is always sent; when `activeMap` is null it goes out with none of
		// its fields set.
		Content content = new Content();

		if (activeMap != null) {
			String idUrl = "";
			final MapContentMarker mapContentMarker =
					globalContext.home2Parser().mapHom2FromDeviceMetada(activeMap.getNavItem().getMetadata());
			if (mapContentMarker instanceof AccountMap) {
				final AccountMap map = (AccountMap) mapContentMarker;
				idUrl = map.getIdUrl ();
			}
			// The condition amounts to `idUrl == null || idUrl.isEmpty()`. The nav item's own id
			// URL is used when the metadata did not parse to an `AccountMap` or that map had no
			// usable id URL.
			if ((idUrl != null && idUrl.isEmpty() || idUrl == null)) {
				idUrl = activeMap.getNavItem().getIdUrl();
			}

			// The query joins the device item version and the build number with a dot, so version
			// "5" and build number "1234" give `<idUrl>?version=5.1234`. `getMapBuildNumber`
			// receives the map's own build number as a string alongside the metadata.
			content.setIdUrl(idUrl + "?version="
					+ activeMap.getNavItem().getDeviceItem().getVersion() + "."+globalContext.metadataParser().getMapBuildNumber(activeMap.getNavItem().getMetadata(),String.valueOf(activeMap.getMapBuildNumber())));
			content.setRegions(activeMap.getRegion());
			content.setCertificate(activeMap.getNavItem().getCertificates());
		}
		list.add(content);

		contentIdList.setContent(list);

		getMapSubscription.setContentidlist(contentIdList);

		final UpdateMapServiceImpl updateMapServiceImpl = new UpdateMapServiceImpl();
		updateMapServiceImpl.getMapSubscription(requestHeaderMap,getMapSubscription,
				globalContext.homeClientProperties().getProp().getProperty("shop"), globalContext.getHeaderBuilder(), new FutureCallback<MapSubscriptionProposal>() {

					// Failures are logged before being forwarded; completion and cancellation pass
					// straight through unchanged.
					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception in mapSubscription: {}",ex);
						callback.failed(ex);
					}
					@Override
					public void completed(MapSubscriptionProposal mapSubscriptionProposal) {
						callback.completed(mapSubscriptionProposal);
					}
					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});

	}

	/**
	 * This method invokes Get Shop content service
	 * @param viewItems -view items string
	 * @param callback -FutureCallback<ShopService>
	 * @return WebServiceClientControl
	 */
	public WebServiceClientControl getShopContent(final String viewItems,final FutureCallback<ShopService> callback){

		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		WebServiceClientControl ctrl =null;
		// `viewItems` must not be null, because `equals` is called on it; any value other than the
		// localized "show recommended" label sends recommendationsOnly=false.
		if (viewItems.equals(globalContext.getResources().getString("serverList.filterBy.showRecom"))) {
			requestHeaderMap.put("TT-Param-recommendationsOnly", "true");
		} else {
			requestHeaderMap.put("TT-Param-recommendationsOnly", "false");
		}
		// The search header is omitted entirely when the DAO's search value is empty.
		if (!PurchaseMapsDAO.getInstance().getSearchValue().isEmpty()) {
			requestHeaderMap.put("TT-Param-search", PurchaseMapsDAO.getInstance().getSearchValue());
		}
		requestHeaderMap.put("TT-Param-contentType", "map");
		addDeviceCapabale(requestHeaderMap);
		addDeviceParams(requestHeaderMap);
		addDeviceCode(requestHeaderMap);
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		requestHeaderMap.put("TT-Param-publicBeta", "false");
		addDeviceGprsMnc(requestHeaderMap);
		addDeviceGprsInfo(requestHeaderMap);

		final HomeClientServiceImpl homeClientServiceImpl = new HomeClientServiceImpl();
		homeClientServiceImpl.getTtIDeviceItem("KITEMMAP");

		List<String> list = globalContext.getIdUrlList();

		final List<Content> liContents = new ArrayList<>();
		Content content;
		ContentIdList contentidlist;
		// One `Content` per id URL known to the global context, with regions explicitly null, so
		// an empty id list sends an empty content list.
		for (String s : list) {
			content = new Content();
			content.setIdUrl(s);
			content.setRegions(null);

			liContents.add(content);
		}


		contentidlist = new ContentIdList();
		contentidlist.setContent(liContents);



		final GetShopContent getShopContent = new GetShopContent();
		getShopContent.setContentidlist(contentidlist);


		final UpdateMapServiceImpl updateMapServiceImpl = new UpdateMapServiceImpl();
		// The returned control comes back immediately from `getShopContent`; the filtered
		// `ShopService` reaches the caller later through the callback.
		ctrl = updateMapServiceImpl.getShopContent(requestHeaderMap,getShopContent
				,
				globalContext.homeClientProperties().getProp().getProperty("shop"),
				globalContext.getHeaderBuilder(),new FutureCallback<ShopService>() {
					@Override
					public void completed(ShopService shopService) {

						// A null `ShopService` is forwarded to the caller as is. A null or empty
						// account map list leaves the content list untouched.
						if(shopService!=null){
							List<AccountMap> accountList = shopService.getContentlist().getAccountMap();

							// Entries are removed from this map while its entry set is being
							// iterated, which a `ConcurrentHashMap` allows without
							// `ConcurrentModificationException`.
							Map<String, AccountMap> sortedAccountMap = new ConcurrentHashMap<String, AccountMap>();
							LinkedList<AccountMap> sortedAccountList = new LinkedList<AccountMap>();

							if(accountList!=null && !accountList.isEmpty()){

								for (AccountMap mapRegions : accountList) {
									boolean olderVersion = false;
									// Titles are compared case-insensitively against every stored
									// map. With "Europe" stored at version 2.0, an incoming
									// "Europe" 3.5 removes it and is then stored, an incoming 1.0
									// is flagged older and skipped. Versions are parsed with
									// `Float.valueOf`, so they are expected to be numeric.
									for (Map.Entry<String,AccountMap> entry : sortedAccountMap.entrySet()){
										if(entry.getValue().getVersion()!=null && mapRegions.getVersion()!=null  && mapRegions.getTitle()!=null &&
												entry.getValue().getTitle().getContent().equalsIgnoreCase(mapRegions.getTitle().getContent())){

											if ((Float.valueOf(mapRegions.getVersion())) > (Float.valueOf(entry.getValue().getVersion()))) {

												sortedAccountMap.remove(mapRegions.getTitle().getContent());
											} else if ((Float.valueOf(mapRegions.getVersion())) < (Float.valueOf(entry.getValue().getVersion()))) {
												olderVersion = true;
											}

										}
									}

									// This is a substring test: the map is kept only if its target
									// models text contains the active device's model id.
									String targetDevice =  mapRegions.getTargetDevice().getModels();

									if (!olderVersion && targetDevice.contains(globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId()) && mapRegions.getTitle()!=null) {
										// A later matching map with the same title replaces the
										// stored one unless its version is lower.
										sortedAccountMap.put(mapRegions.getTitle().getContent(),mapRegions);


									}

								}


								// The list follows the hash map's iteration order, not the order
								// the shop returned.
								sortedAccountList.addAll(sortedAccountMap.values());

								shopService.getContentlist().setAccountMap(sortedAccountList);

								LOGGER.debug("Sorted account map after filtering latest version : {} ",shopService);
							}}
						callback.completed(shopService);
					}

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception in getShopContent: {}",ex);
						callback.failed(ex);
					}
					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});

		return ctrl;
	}

	/**
	 * This method invokes get proposed downloads service
	 * @param callback -FutureCallback<ProposedDownload>
	 */
	public void getproposedDownloads(final FutureCallback<ProposedDownload> callback){
		final HomeClientServiceImpl clientService = new HomeClientServiceImpl();
		clientService.formPostRequestForProposedDownloadService();

		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		addDeviceCode(requestHeaderMap);
		addDeviceSerial(requestHeaderMap);
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		addDeviceCapabale(requestHeaderMap);
		addDeviceParams(requestHeaderMap);
		requestHeaderMap.put("TT-Param-publicBeta", "false");
		requestHeaderMap.put("TT-Param-safetyCam", "false");
		String activeMapRegion = "";
		// In testing mode the activeMapID header is left out; otherwise it is sent as an empty
		// string when the device has no active map.
		if (!globalContext.isTesting()) {
			if(globalContext.device().getActiveDevice().getActiveMap() != null){
				activeMapRegion = globalContext.device().getActiveDevice().getActiveMap().getNavItem().getDeviceItem().getId();
			}
			requestHeaderMap.put("TT-Param-activeMapID",activeMapRegion);
		}
		// Unlike `mapSubscription`, the cookie is added here whether or not the user is logged in.
		requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());

		final List<String> list = globalContext.getIdUrlList();

		final List<Content> liContents = new ArrayList<Content>();
		Content contentNew;
		ContentIdList contentidlist;
		for (final String s : list) {
			contentNew = new Content();
			contentNew.setIdUrl(s);
			contentNew.setRegions(null);

			liContents.add(contentNew);
		}

		contentidlist = new ContentIdList();
		contentidlist.setContent(liContents);

		final GetProposedDownloads getProposedDownloads = new GetProposedDownloads();
		getProposedDownloads.setContentidlist(contentidlist);
		final UpdateMapServiceImpl updateMapServiceImpl = new UpdateMapServiceImpl();
		// This call takes the shop URL before the request object, unlike the other two calls. Its
		// callback forwards all three outcomes without logging.
		updateMapServiceImpl.getProposedDownloads(requestHeaderMap,
				globalContext.homeClientProperties().getProp().getProperty("shop"), getProposedDownloads,
				globalContext.getHeaderBuilder(),new FutureCallback<ProposedDownload>() {
					@Override
					public void failed(Exception ex) {

						callback.failed(ex);
					}
					@Override
					public void cancelled() {

						callback.cancelled();
					}
					@Override
					public void completed(final ProposedDownload result) {

						callback.completed(result);
					}
				});

	}

}
