/*
 * Account and session calls to a web service. Each method builds an endpoint from a base url,
 * sends a POST or GET through a fresh WebServiceClient, and passes the result to a typed callback.
 * Some methods hand back the raw HttpResponse; others unmarshal the XML body into a response
 * object. Login and resetPassword first store the status code and message in two instance fields.
 * They then check them with checkLoginResponse, which throws an unchecked HomeClientException on
 * error statuses, and that exception is routed to the callback's failed. Those fields are shared
 * by every call on the same instance and are overwritten by each response handled.
 */
package com.obsatro.hc.service.impl;

import com.obsatro.hc.responsebo.AccountDetail;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.responsebo.RedirectService;
import com.obsatro.hc.responsebo.ResetPassword;
import com.obsatro.hc.responsebo.UserAlreadyExistsObject;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.util.HomeClientException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public class UserServiceImpl extends BaseService {

	/**
	 * Written in the login and resetPassword completion handlers and then passed explicitly to
	 * checkLoginResponse.
	 */
	private String responseCode = "";

	private String responseMessage = "";

	public void login(final Map<String, Object> loginRequestHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<LoginHeaderDetails> callback) {

		// Base url plus "login"; no separator is added, so url must end with one.
		final String loginUrl = url + "login";
		final String methodName = "login";
		(new WebServiceClient(headerBuilder)).createPostRequest(loginRequestHeaders, loginUrl, methodName, null,
				new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse response) {
						// A null response becomes a failure with message "Internal Server Error"
						// and code "0".
						if (response == null) {
							callback.failed(new HomeClientException("Internal Server Error",
									loginRequestHeaders, response, url, "0"));
						} else {
							responseCode = utility.setResponseCode(response);
							responseMessage = utility.setResponseMessage(response);
							try {
								// "1001" becomes the exception message when the status is 401.
								checkLoginResponse(responseCode, responseMessage,
										"1001", loginRequestHeaders, response,
										url);
								// Only reached when checkLoginResponse did not throw; the header
								// details are built from the same response.
								callback.completed(utility.setLoginHeaderDetails(response));
							} catch (HomeClientException e) {
								callback.failed(e);
							}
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

	}

	/**
	 * Throws a HomeClientException when the response code or message signals an error.
	 * 
	 * @param errorCode message used when the response code is 401
	 */
	private void checkLoginResponse(final String responseCode, final String responseMessage, final String errorCode,
			final Map<String, Object> loginRequestHeaders, final HttpResponse response, final String url) {
		// Traced cases: "401" throws with errorCode; "402" throws with "402" as message; "500"
		// throws with responseMessage. Code "0" with message "OK" (any case) passes. A null code
		// with message "Bad" throws. Code "0" with a null message passes.
		if (responseCode != null && "401".equals(responseCode)) {
			throw new HomeClientException(errorCode, loginRequestHeaders, response, url, responseCode);
		} else if ((responseCode != null && !"0".equals(responseCode)
				&& !"401".equals(responseCode))
				|| (responseMessage != null && !"OK".equalsIgnoreCase(responseMessage))) {
			// 402 is singled out so the code itself, not the server message, becomes the exception
			// message.
			if (responseCode != null && responseCode.equals("402")) {
				throw new HomeClientException(responseCode, loginRequestHeaders, response, url, responseCode);
			}

			throw new HomeClientException(responseMessage, loginRequestHeaders, response, url, responseCode);
		}

	}

	/**
	 * To create the account
	 */
	public void createAccount(final Map<String, Object> createAccountRequestHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {
		// No status check or body parsing here; the caller's callback receives the raw response
		// and must inspect it itself.
		final String createAccountUrl = url + "createAccount";
		final String methodName = "createAccount";
		(new WebServiceClient(headerBuilder)).createPostRequest(createAccountRequestHeaders, createAccountUrl,
				methodName, null, new FutureCallback<HttpResponse>() {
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

	}

	public void resetPassword(final Map<String, Object> resetPasswordRequestHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<ResetPassword> callback) {
		final String methodName = "resetPassword";
		final String resetPasswordUrl = url + "resetPassword";
		(new WebServiceClient(headerBuilder)).createPostRequest(resetPasswordRequestHeaders, resetPasswordUrl,
				methodName, null, new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse response) {
						if (response == null) {
							callback.failed(new HomeClientException("Internal Server Error",
									resetPasswordRequestHeaders, response, url,
									utility.getResponseCode(response)));
						} else {
							responseCode = utility.setResponseCode(response);
							responseMessage = utility.setResponseMessage(response);
							try {
								// Applies the same status rules as login, so a 401 here is also
								// reported with message "1001".
								checkLoginResponse(responseCode, responseMessage,
										"1001", resetPasswordRequestHeaders,
										response, url);
								// The body is read and unmarshalled only after the status check
								// has passed.
								ResetPassword resetPasswordService = (ResetPassword) utility.unmarshalResponse(
										new ResetPassword(),
										utility.createResponse(response, methodName, resetPasswordRequestHeaders));
								callback.completed(resetPasswordService);
							} catch (Exception e) {
								callback.failed(e);
							}
						}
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

	}

	public void checkUserNameExists(final Map<String, Object> checkUserNameRequestHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<UserAlreadyExistsObject> callback) {
		// The path segment is "checkUsernameExists", while the methodName passed alongside it is
		// spelled "checkUserNameExists".
		final String checkUserNameUrl = url + "checkUsernameExists";
		final String methodName = "checkUserNameExists";
		(new WebServiceClient(headerBuilder)).createGetRequest(checkUserNameRequestHeaders, checkUserNameUrl,
				methodName, new FutureCallback<HttpResponse>() {
					@Override
					public void completed(HttpResponse response) {
						try {
							UserAlreadyExistsObject userAlreadyExistsObject = (UserAlreadyExistsObject) utility
									.unmarshalResponse(
											new UserAlreadyExistsObject(), utility.createResponse(response,
													methodName, checkUserNameRequestHeaders));
							callback.completed(userAlreadyExistsObject);
						} catch (Exception e) {
							// Any failure, including one from createResponse, is wrapped with the
							// base url and the HTTP status code.
							callback.failed(new HomeClientException(e, checkUserNameRequestHeaders, response, url,
									utility.getResponseCode(response)));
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

	}

	public WebServiceClientControl updateAccount(Map<String, Object> updateAccountHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {
		final String updateAccountUrl = url + "updateAccount";
		// The only method in this class that returns the request control to the caller.
		return (new WebServiceClient(headerBuilder)).createPostRequest(updateAccountHeaders, updateAccountUrl,
				"updateAccount", null, new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse response) {
						callback.completed(response);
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
	}

	public void getAccountDetails(final Map<String, Object> getAccountDetailsHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<AccountDetail> callback) {
		final String getAccountUrl = url + "getAccountDetails";
		final String methodName = "getAccountDetails";
		(new WebServiceClient(headerBuilder)).createGetRequest(getAccountDetailsHeaders, getAccountUrl, methodName,
				new FutureCallback<HttpResponse>() {
					@Override
					public void completed(HttpResponse response) {
						try {
							final String xmlOutput = utility.createResponse(response, methodName,
									getAccountDetailsHeaders);
							final AccountDetail accountDetail = (AccountDetail) utility
									.unmarshalResponse(new AccountDetail(), xmlOutput);
							callback.completed(accountDetail);
						} catch (Exception e) {
							callback.failed(new HomeClientException(e, getAccountDetailsHeaders, response, url,
									utility.getResponseCode(response)));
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

	}

	public void redirectServices(final Map<String, Object> redirectServicesHeader,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<RedirectService> callback) {
		final String redirectServiceUrl = "https://" + (String) redirectServicesHeader.get("Host")
				+ "/redir/services";
		final String methodName = "redirectServices";
		(new WebServiceClient(headerBuilder)).createGetRequest(redirectServicesHeader, redirectServiceUrl,
				methodName, new FutureCallback<HttpResponse>() {
					@Override
					public void cancelled() {
						callback.cancelled();
					}

					@Override
					public void completed(HttpResponse response) {
						try {
							final String xmlOutput = utility.createResponse(response, methodName,
									redirectServicesHeader);
							final RedirectService redirectService = (RedirectService) utility
									.unmarshalResponse(new RedirectService(), xmlOutput);
							callback.completed(redirectService);
						} catch (Exception e) {
							// Unlike the other methods, the error carries the full endpoint url
							// rather than a base url.
							callback.failed(new HomeClientException(e, redirectServicesHeader, response,
									redirectServiceUrl, utility.getResponseCode(response)));
						}
					}

					@Override
					public void failed(Exception e) {
						callback.failed(e);

					}
				});
	}

	/**
	 * Api call to get all the tlvvocabulary and its meaning.
	 * 
	 * @param url
	 * @param headerBuilder
	 * @param callback
	 */
	public void tlvVocalabuary(final String url, final HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<String> callback) {
		// The request is sent with a new empty header map, and another empty map is used for
		// response handling.
		final String tlvVocalabuaryUrl = url + "itemmetadata.tlvvoc.xml";
		final String methodName = "tlvVocalabuary";
		(new WebServiceClient(headerBuilder)).createGetRequest(new HashMap<>(), tlvVocalabuaryUrl, methodName,
				new FutureCallback<HttpResponse>() {
					@Override
					public void completed(HttpResponse response) {
						try {
							// Delivers the raw body text; no unmarshalling is done here.
							callback.completed(utility.createResponse(response, methodName, new HashMap<>()));
						} catch (HomeClientException e) {
							// Only HomeClientException is caught here; it is wrapped again with
							// the HTTP status code.
							callback.failed(new HomeClientException(e, new HashMap<>(), response, tlvVocalabuaryUrl,
									utility.getResponseCode(response)));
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

	}

	/**
	 * Api Call to log out the user
	 * 
	 * @param logoutRequestHeaders
	 * @param url
	 * @param headerBuilder
	 * @param callback
	 */

	public void logOut(final Map<String, Object> logoutRequestHeaders, final String url,
			final HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {
		final String logOutUrl = url +"/logout";
		(new WebServiceClient(headerBuilder)).createPostRequest(logoutRequestHeaders, logOutUrl, "/logout", null,
				new FutureCallback<HttpResponse>() {
					@Override
					public void cancelled() {
						callback.cancelled();
					}

					@Override
					public void completed(HttpResponse response) {
						callback.completed(response);

					}

					@Override
					public void failed(Exception e) {
						callback.failed(e);
					}
				});

	}

}
