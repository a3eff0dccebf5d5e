package com.obsatro.hc.service.impl;

import com.obsatro.hc.responsebo.Feed;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * The Class CriticalUpdateServiceImpl.
 */
public class CriticalUpdateServiceImpl extends BaseService {

	/**
	 * This method is used for get latest version of application.
	 *
	 * @param requestHeaders
	 *            This parameter holds collection of headers data
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            This parameter holds collection of headers data
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 */
	public void checkLatestApplicationVersion(final Map<String, Object> requestHeaders, String url,
		HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<Feed> callback) {

		// The url is used as given, with no operation name appended.
		final String methodName = "checkLatestApplicationVersion";
		new WebServiceClient(headerBuilder).createGetRequest(requestHeaders, url, methodName,
			new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse response) {
					// This call sits outside the try, so an exception it throws escapes
					// completed() and never reaches callback.failed. The catch only covers
					// unmarshalling.
					String xmlOutput = utility.createResponse(response, requestHeaders);
					try {
						callback.completed((Feed) utility.unmarshalResponse(new Feed(), xmlOutput));
					} catch (UnsupportedEncodingException | JAXBException e) {
						callback.failed(e);
					}

				}

				@Override
				public void failed(Exception ex) {
					callback.failed(ex);
				}

				@Override
				public void cancelled() {
					callback.cancelled();
				}
			});
	}// End of checkLatestApplicationVersion method
}// End of CriticalUpdateServiceImpl class
