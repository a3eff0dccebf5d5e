package com.obsatro.hc.service.impl;

import com.obsatro.hc.requestbo.PromotionParams;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.util.HomeClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Class ActivationCodeServiceImpl.
 */
public class ActivationCodeServiceImpl extends BaseService {

	/**
	 * Label passed to the request builder and the debug log so that activation calls can be told
	 * apart.
	 */
	private static final String ACTIVATION = "activation";

	/**
	 * This method is used for Promotion activation.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data
	 * @param promotionParams
	 *            This parameter holds object containing request parameters
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            This parameter holds collection of headers data
	 * @param callback
	 *            This parameter holds custome FutureCallback implementation
	 *            class
	 */
	public void promotionActivation(final Map<String, Object> addOnHeaders, PromotionParams promotionParams,
		String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {

		try {
			String result = this.utility.marshalResponse(promotionParams);
			LOGGER.debug("Post Request body in method {} is {} ", ACTIVATION, result);
			StringEntity entity = new StringEntity(result, ContentType.create("text/xml", Consts.UTF_8));
			// This writes into the caller's map and replaces any Content-Type the caller already
			// set. The same map is then sent as the request headers.
			addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");

			// The wrapper forwards each outcome unchanged. Transport failures reach the caller as
			// the raw exception and are not wrapped.
			new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, url, ACTIVATION, entity,
				new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse httpResponse) {
						callback.completed(httpResponse);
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

		} catch (JAXBException e) {
			// Only marshalling failures land here. No request is sent, and the error carries a
			// null response and the code "0".
			callback.failed(new HomeClientException(e, addOnHeaders, null,url,"0"));
		}
	}// End of promotionActivation method

	/**
	 * This method is used for activating a promotion code.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data
	 * @param action
	 *            This parameter holds object containing action parameters
	 * @param promoCode
	 *            This parameter holds the promotion code
	 * @param product
	 *            This parameter holds object containing product parameters
	 * @param url
	 *            Host of rest service.
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 */
	public void activatePromotionCode(final Map<String, Object> addOnHeaders, String action, String promoCode,
		String product, String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {

		List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("action", action));
		nvps.add(new BasicNameValuePair("sCode", promoCode));
		nvps.add(new BasicNameValuePair("product", product));

		final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, Consts.UTF_8);
		// Common headers are merged into the caller's map and override keys with the same name.
		// Content-Type is set after the merge so this form type wins.
		addOnHeaders.putAll(this.utility.commonHeaders());
		addOnHeaders.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			// This call is synchronous, so the callback fires on the calling thread before the
			// method returns. Only HomeClientException is turned into failed(); other exceptions
			// propagate to the caller.
			HttpResponse response = this.utility.createPostRequest(addOnHeaders,url, ACTIVATION, entity);
			callback.completed(response);
		} catch (HomeClientException ex) {
			callback.failed(ex);
		}
	}// End of activatePromotionCode method

}// End of ActivationCodeServiceImpl class
