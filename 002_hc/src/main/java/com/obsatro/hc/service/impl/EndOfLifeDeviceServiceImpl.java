package com.obsatro.hc.service.impl;

import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * Asks the account service for the offer made to owners of an end-of-life device.
 */
public class EndOfLifeDeviceServiceImpl extends BaseService {

	/**
	 * Posts the request to url + methodName. The raw response goes to the callback, which reads
	 * the result code from its headers.
	 *
	 * @param requestHeaders the user and device headers
	 * @param url the account service URL
	 * @param methodName the operation, "requestEndOfLifeDeviceOffer"
	 * @param headerBuilder the generic headers
	 * @param callback gets the response
	 */
	public void requestEndOfLifeDeviceOffer(final Map<String, Object> requestHeaders, final String url,
			final String methodName, final HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<HttpResponse> callback) {
		(new WebServiceClient(headerBuilder)).createPostRequest(requestHeaders, url + methodName, methodName, null,
				callback);
	}
}
