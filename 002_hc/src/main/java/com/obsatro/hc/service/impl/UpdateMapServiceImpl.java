/*
 * Three asynchronous XML calls to a web service, each sent as a POST to the base url with an
 * operation name appended. Each method marshals its request object to XML and wraps it as a
 * text/xml entity. It passes the HTTP outcome to a typed callback: the body is unmarshalled on
 * success, and failures or cancellation are forwarded. The caller's header map is used for the
 * request and again for response handling and error reporting. A marshalling failure reaches the
 * callback straight away and no request is sent; only getShopContent hands the request control
 * back to the caller.
 */
package com.obsatro.hc.service.impl;

import com.obsatro.hc.requestbo.GetMapSubscription;
import com.obsatro.hc.requestbo.GetProposedDownloads;
import com.obsatro.hc.requestbo.GetShopContent;
import com.obsatro.hc.responsebo.MapSubscriptionProposal;
import com.obsatro.hc.responsebo.ProposedDownload;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.util.HomeClientException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class UpdateMapServiceImpl extends BaseService {

	public WebServiceClientControl getShopContent(final Map<String, Object> getShopContentHeaders,
			final GetShopContent getShopContent, final String url, final HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<ShopService> callback) {

		final String shopContentUrl = url + "getShopContent";
		// Stays null when marshalling throws, so in that case the caller gets null back while the
		// callback receives the failure.
		WebServiceClientControl ctrl = null;
		try {
			final String result = utility.marshalResponse(getShopContent);
			LOGGER.debug("Post Request body in method {} is {} ", "getShopContent", result);
			final StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
			// Writes into the caller's map, so the header is still there when the same map is
			// later passed to createResponse and to any HomeClientException.
			getShopContentHeaders.put("Content-Type", "text/xml; charset=UTF-8");
			ctrl = (new WebServiceClient(headerBuilder)).createPostRequest(getShopContentHeaders, shopContentUrl,
					"getShopContent", entity, new FutureCallback<HttpResponse>() {
						@Override
						public void cancelled() {
							callback.cancelled();
						}

						@Override
						public void completed(HttpResponse httpResponse) {
							ShopService shopService = null;
							try {
								final String xmlOutput = utility.createResponse(httpResponse, "getShopContent",
										getShopContentHeaders);
								LOGGER.info("Response from shop content is {}", xmlOutput);

								// A null or empty body is not treated as an error; the callback
								// then completes with a null ShopService.
								if (xmlOutput != null && !xmlOutput.isEmpty()) {
									shopService = (ShopService) utility.unmarshalResponse(new ShopService(), xmlOutput);
								}
							} catch (HomeClientException | UnsupportedEncodingException | JAXBException
									| ParseException e) {
								// Parse and unmarshal errors are wrapped with the HTTP status code
								// and the base url, not the full endpoint.
								callback.failed(new HomeClientException(e, getShopContentHeaders, httpResponse, url,
										utility.getResponseCode(httpResponse)));
								// Returning here keeps the callback from being completed after it
								// has already been failed.
								return;
							}
							callback.completed(shopService);
						}

						@Override
						public void failed(Exception e) {
							callback.failed(e);
						}
					});
		} catch (JAXBException e) {
			// No request was sent, so the exception gets a null response and a response code of
			// "0".
			callback.failed(new HomeClientException(e, getShopContentHeaders, null, url, "0"));
		}
		return ctrl;
	}

	public void getMapSubscription(final Map<String, Object> getMapSubscriptionHeaders,
			final GetMapSubscription getMapSubscription, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<MapSubscriptionProposal> callback) {

		// Built the same way as in getShopContent, giving base url + "getMapSubscriptionProposal".
		final String shopContentUrl = url + "getMapSubscriptionProposal";
		try {
			final String result = utility.marshalResponse(getMapSubscription);
			LOGGER.debug("Post Request body in method {} is {} ", "getMapSubscriptionProposal", result);
			final StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
			getMapSubscriptionHeaders.put("Content-Type", "text/xml; charset=UTF-8");
			(new WebServiceClient(headerBuilder)).createPostRequest(getMapSubscriptionHeaders, shopContentUrl,
					"getMapSubscriptionProposal", entity, new FutureCallback<HttpResponse>() {
						@Override
						public void cancelled() {
							callback.cancelled();
						}

						@Override
						public void completed(HttpResponse httpResponse) {
							MapSubscriptionProposal mapSubscriptionProposal = null;
							try {
								final String xmlOutput = utility.createResponse(httpResponse,
										"getMapSubscriptionProposal", getMapSubscriptionHeaders);

								// Unlike getShopContent, there is no empty-body check here, so
								// whatever createResponse returns goes straight to
								// unmarshalResponse.
								mapSubscriptionProposal = (MapSubscriptionProposal) utility
										.unmarshalResponse(new MapSubscriptionProposal(), xmlOutput);

							} catch (HomeClientException | UnsupportedEncodingException | JAXBException e) {
								callback.failed(new HomeClientException(e, getMapSubscriptionHeaders, httpResponse, url,
										utility.getResponseCode(httpResponse)));
								return;
							}
							callback.completed(mapSubscriptionProposal);
						}

						@Override
						public void failed(Exception e) {
							callback.failed(e);
						}
					});
		} catch (JAXBException e) {
			callback.failed(new HomeClientException(e, getMapSubscriptionHeaders, null, url, "0"));
		}
	}

	public void getProposedDownloads(final Map<String, Object> proposedDownloadHeaders, final String url,
			final GetProposedDownloads getProposedDownloads, final HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<ProposedDownload> callback) {
		final String proposedDownloadUrl = url + "getProposedDownloads";

		try {
			final String result = utility.marshalResponse(getProposedDownloads);
			// Each char up to U+00FF becomes one byte, and those bytes are then read as UTF-8. For
			// example, the two chars U+00C3 U+00A9 turn into "é". Chars above U+00FF become '?' at
			// this step.
			final byte[] resultInBytes = result.getBytes("ISO-8859-1");
			final String utfEncodedString = new String(resultInBytes, "UTF-8");
			LOGGER.debug("Post Request for {} is {} ", "getProposedDownloads", utfEncodedString);
			// This method does not add a Content-Type header to proposedDownloadHeaders, unlike
			// the other two calls.
			final StringEntity entity = new StringEntity(utfEncodedString, ContentType.TEXT_XML);
			(new WebServiceClient(headerBuilder)).createPostRequest(proposedDownloadHeaders, proposedDownloadUrl,
					"getProposedDownloads", entity, new FutureCallback<HttpResponse>() {
						@Override
						public void completed(HttpResponse httpResponse) {
							ProposedDownload proposedDownload = null;
							try {
								final String xmlOutput = utility.createResponse(httpResponse, "getProposedDownloads",
										proposedDownloadHeaders);

								proposedDownload = (ProposedDownload) utility.unmarshalResponse(new ProposedDownload(),
										xmlOutput);

							} catch (HomeClientException | UnsupportedEncodingException | JAXBException e) {
								// Reports "0" as the response code even though an HTTP response
								// exists here.
								callback.failed(new HomeClientException(e, proposedDownloadHeaders, httpResponse, url,
										"0"));
								return;
							}
							callback.completed(proposedDownload);
						}

						@Override
						public void failed(Exception e) {
							callback.failed(e);
						}

						@Override
						public void cancelled() {
							callback.cancelled();
						}
					});
		} catch (JAXBException | UnsupportedEncodingException e) {
			LOGGER.error("Error while forming postbody in proposed downloads and exception is {}", e);
			// Covers both the marshalling error and the charset lookups above; in either case the
			// request is never sent.
			callback.failed(new HomeClientException(e, proposedDownloadHeaders, null, url, "0"));
		}

	}

}
