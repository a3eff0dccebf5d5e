/*
 * Sends the checkout requests to the account and payment services. getAccountDetails passes its
 * callback straight through. initiatePaymentService builds a header map from the cookie file, the
 * product list and the device data, and posts the cart content. updateAccount URL-encodes the
 * billing fields into headers and hands them on. The two request methods return a control that can
 * abort the request.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.InitiatePaymentContent;
import com.obsatro.hc.responsebo.AccountDetail;
import com.obsatro.hc.responsebo.InitiatePaymentResponse;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.PaymentServiceImpl;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.ui.vo.Country;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * The checkout calls: account details for the billing form, the billing address update and the
 * start of the payment of the shopping cart.
 */
public class PaymentServices extends BaseService {

	/**
	 * Fetches the account details (billing address) of the logged-in user.
	 *
	 * @param callback gets the account details
	 */
	public void getAccountDetails(final FutureCallback<AccountDetail> callback) {
		// No extra headers are added. The service's result or error goes straight to the caller's
		// callback.
		new UserServiceImpl().getAccountDetails(new HashMap<String, Object>(),
				globalContext.homeClientProperties().getProp().getProperty("account"), globalContext.getHeaderBuilder(), callback);
	}

	/**
	 * Starts the payment of the shopping cart; the response holds the payment page URL.
	 *
	 * @param callback gets the initiatePayment response
	 * @return the control to abort the request
	 */
	public WebServiceClientControl initiatePaymentService(final FutureCallback<InitiatePaymentResponse> callback) {
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// The session cookies come from the cookie file on every call, so the request uses
		// whatever session was last saved.
		requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());
		addProductList(requestHeaderMap);
		addDeviceCode(requestHeaderMap);
		addDeviceSerial(requestHeaderMap);
		addDeviceModel(requestHeaderMap);
		addDeviceNavCoreVersion(requestHeaderMap);
		InitiatePaymentContent initiatePaymentContent = new InitiatePaymentContent();
		initiatePaymentContent.setContentidlist(formPostBody("KITEMMAP"));
		// The control is returned, so the caller can abort while the callback is still pending.
		return new PaymentServiceImpl().initiatePaymentService(requestHeaderMap, initiatePaymentContent,
				globalContext.homeClientProperties().getProp().getProperty("payment"), globalContext.getHeaderBuilder(), callback);
	}

	/**
	 * Sends the billing address of the billing window to the account. Text values are sent
	 * URL-encoded (UTF-8); "country" holds a Country, of which the code is sent.
	 *
	 * @param billingParams firstname, lastname, street, zipcode, city, country, state, gender, vatnumber, companyname
	 * @param callback gets the raw response
	 * @return the control to abort the request
	 */
	public WebServiceClientControl updateAccount(final Map<String, Object> billingParams, final FutureCallback<HttpResponse> callback) {
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// Absent fields are left out of the request entirely. Present ones are encoded, for
		// example "São Paulo" becomes "S%C3%A3o+Paulo".
		putEncoded(requestHeaderMap, FIRSTNAME, billingParams.get("firstname"));
		putEncoded(requestHeaderMap, LASTNAME, billingParams.get("lastname"));
		putEncoded(requestHeaderMap, STREET, billingParams.get("street"));
		putEncoded(requestHeaderMap, ZIPCODE, billingParams.get("zipcode"));
		putEncoded(requestHeaderMap, CITY, billingParams.get("city"));
		// Only a Country object is sent, as its code and without encoding. A country given as a
		// String or any other type is silently dropped.
		if (billingParams.get("country") instanceof Country) {
			requestHeaderMap.put(COUNTRYNAME, ((Country) billingParams.get("country")).getCode());
		}
		putEncoded(requestHeaderMap, STATE, billingParams.get("state"));
		putEncoded(requestHeaderMap, GENDER, billingParams.get("gender"));
		putEncoded(requestHeaderMap, VATNUMBER, billingParams.get("vatnumber"));
		putEncoded(requestHeaderMap, COMPANYNAME, billingParams.get("companyname"));
		return callUpdateAccount(requestHeaderMap, callback);
	}

	/**
	 * Uses the value's toString, so non-string values are encoded by their text form. A null value
	 * adds no header.
	 */
	private void putEncoded(Map<String, Object> requestHeaderMap, String header, Object value) {
		if (value != null) {
			requestHeaderMap.put(header, URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
		}
	}
}
