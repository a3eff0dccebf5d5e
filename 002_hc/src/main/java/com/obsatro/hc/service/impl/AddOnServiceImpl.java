package com.obsatro.hc.service.impl;

import com.obsatro.hc.responsebo.Categories;
import com.obsatro.hc.responsebo.GetContentRatings;
import com.obsatro.hc.responsebo.GetContentReports;
import com.obsatro.hc.responsebo.LoggedError;
import com.obsatro.hc.responsebo.UserContent;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.util.HomeClientException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * The Class AddOnServiceImpl.
 */
public class AddOnServiceImpl extends BaseService {

	/**
	 * This method is used for get categories information.
	 *
	 * @param getAddOnHeaders
	 *            This parameter holds collection of headers data.
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback.
	 */
	public void getCategories(final Map<String, Object> getAddOnHeaders,final String url, HeaderProvider.HeaderBuilder headerBuilder,
		final FutureCallback<Categories> callback) {

		String getDeviceUrl = url+"getCategories";

		new WebServiceClient(headerBuilder).createGetRequest(getAddOnHeaders, getDeviceUrl, "getCategories",
			new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse response) {
					try {
						// Parse failures are wrapped together with the response and its code.
						// Transport failures below are wrapped with a null response and "0". The
						// caller therefore always receives a HomeClientException here.
						Categories device = (Categories) utility.unmarshalResponse(new Categories(), utility.createResponse(response, "getCategories", getAddOnHeaders));
						callback.completed(device);
					} catch (UnsupportedOperationException | UnsupportedEncodingException | JAXBException |HomeClientException e) {
						callback.failed(new HomeClientException(e, getAddOnHeaders, response, url, utility.getResponseCode(response)));
					} 
				}

				@Override
				public void failed(Exception ex) {
					callback.failed(new HomeClientException(ex, getAddOnHeaders, null, url, "0"));
				}

				@Override
				public void cancelled() {
					callback.cancelled();
				}
			});
	}// End of getCategories method

	/**
	 * This method is used for get user contents.
	 *
	 * @param getAddOnHeaders
	 *            This parameter holds collection of headers data
	 * @param url
	 *            the url pointing to service operation
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 * @return returns web service client object
	 */
	public WebServiceClientControl getUserContent(final Map<String, Object> getAddOnHeaders, String url, HeaderProvider.HeaderBuilder headerBuilder,
			final FutureCallback<UserContent> callback) {

		String getDeviceUrl = url+"getUserContent";

		// The returned control belongs to the in-flight GET. Unlike getCategories, errors below
		// reach the caller unwrapped.
		return new WebServiceClient(headerBuilder).createGetRequest(getAddOnHeaders, getDeviceUrl, "getUserContent",
				new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse response) {

						try {
							UserContent device = (UserContent) utility.unmarshalResponse(new UserContent(),
									utility.createResponse(response, "getUserContent", getAddOnHeaders));
							callback.completed(device);

						} catch (UnsupportedOperationException | UnsupportedEncodingException | JAXBException
								| HomeClientException e) {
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
	}// End of getUserContent method

	/**
	 * This method is used for get content rating.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data.
	 * @param getContentRatings
	 *            This parameter holds object containing c Id and start index
	 *            parameters.
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback.
	 * @return this returns Web service client object.
	 */
	public WebServiceClientControl getContentRatings(final Map<String, Object> addOnHeaders,
		GetContentRatings getContentRatings, String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<GetContentRatings> callback) {

		String contentRatingUrl = url+"getContentRatings";

		// This stays null if marshalling fails, so callers must accept a null return.
		WebServiceClientControl ctrl = null;
		try {
			String result = this.utility.marshalResponse(getContentRatings);
			LOGGER.debug("Post Request body in method {} is {} ", "getContentRatings", result);
			final StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
			// This overrides any Content-Type already in the caller's map, and the map is also
			// used to read the response.
			addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");

			ctrl = new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, contentRatingUrl, "getContentRatings",
				entity, new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse httpResponse) {
					try {
						GetContentRatings getContentRatings = (GetContentRatings) utility.unmarshalResponse(new GetContentRatings(),
							utility.createResponse(httpResponse, "getContentRatings", addOnHeaders));
						callback.completed(getContentRatings);

					} catch (UnsupportedEncodingException | JAXBException | HomeClientException e) {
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

		} catch (JAXBException e) {
			callback.failed(new HomeClientException(e, addOnHeaders, null, url,"0"));
		}
		return ctrl;
	}// End of getContentRatings method

	/**
	 * This method is used for get content reports.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data
	 * @param contentReports
	 *            This parameter holds object containing c Id and verId
	 *            parameters
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 * @return returns web service client object
	 */
	public WebServiceClientControl getContentReports(final Map<String, Object> addOnHeaders, final GetContentReports contentReports, String url, HeaderProvider.HeaderBuilder headerBuilder,
		final FutureCallback<GetContentReports> callback) {

		String contentReportsUrl = url+"getContentReports";
		
		WebServiceClientControl ctrl = null;
		try {
			String result = this.utility.marshalResponse(contentReports);
			LOGGER.debug("Post Request body in method {} is {} ", "getContentReports", result);
			final StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
			addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");

			ctrl = new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, contentReportsUrl, "getContentReports",
				entity, new FutureCallback<HttpResponse>() {

					@Override
					public void completed(HttpResponse httpResponse) {
						try {
							GetContentReports getContentReports = null;

							// A null response still produces a result: an empty object carrying
							// whatever code and message the utility derives.
							if(httpResponse != null) {
								getContentReports = (GetContentReports) utility.unmarshalResponse(new GetContentReports(), utility.createResponse(httpResponse, "getContentReports", addOnHeaders));
							}

							// These starting values are overwritten straight away by the utility
							// results.
							String responseCode = null;
							String responseMessage = "";
							responseCode = utility.setResponseCode(httpResponse);
							responseMessage = utility.setResponseMessage(httpResponse);

							// On the success path the callback always receives a non-null object,
							// even when nothing was parsed.
							if (getContentReports == null) {
								getContentReports = new GetContentReports();
							}

							getContentReports.setResponseCode(responseCode);
							getContentReports.setErrorMessage(responseMessage);


							callback.completed(getContentReports);

						} catch (UnsupportedEncodingException | JAXBException | HomeClientException e) {
							// The failure is logged here and then passed to the caller unwrapped.
							LOGGER.error("Exception while unmarshalling: {}", e);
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

		} catch (JAXBException e) {
			// The marshalling exception is passed raw, unlike getContentRatings, and the method
			// returns null.
			callback.failed(e);
		}
		return ctrl;
	}// End of getContentReports method

	/**
	 * This method is used for giving rating.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 */
	public void rateItem(final Map<String, Object> addOnHeaders, String url,
		HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<GetContentRatings> callback) {

		String contentReportsUrl = url+"rateItem";
		
		// The body is empty, so anything the operation needs must travel in the url or the
		// headers.
		final StringEntity entity = new StringEntity("", ContentType.TEXT_XML);
		// This logs the entity object itself, not its (empty) content.
		LOGGER.debug("Post Request body in method {} is {} ", "rateItem", entity);
		addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");

		new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, contentReportsUrl, "rateItem", entity,
			new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse httpResponse) {

					// The response body is never parsed. Only the status code and message reach
					// the caller.
					GetContentRatings getContentRatings = new GetContentRatings();

					String responseCode = null;
					String responseMessage = "";
					responseCode = utility.setResponseCode(httpResponse);
					responseMessage = utility.setResponseMessage(httpResponse);

					getContentRatings.setResponseCode(responseCode);
					getContentRatings.setResponseMessage(responseMessage);
					callback.completed(getContentRatings);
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

	}// End of rateItem method

	/**
	 * This method is used for reporting contents.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data.
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 */
	public void reportItem(final Map<String, Object> addOnHeaders, String url, HeaderProvider.HeaderBuilder headerBuilder,
		final FutureCallback<HttpResponse> callback) {

		String contentReportsUrl = url+"reportItem";
		// There is no body for this operation, so null is logged in its place.
		LOGGER.debug("Post Request body in method {} is {} ", "reportItem", null);

		final StringEntity entity = new StringEntity("", ContentType.TEXT_XML);
		addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");

		new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, contentReportsUrl, "reportItem", entity,
			new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse httpResponse) {
					// The raw response is handed over, so the caller is responsible for reading
					// its entity.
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

	}// End of reportItem method

	/**
	 * This method is used for error logging.
	 *
	 * @param addOnHeaders
	 *            This parameter holds collection of headers data.
	 * @param error
	 *            This parameter holds object containing Error details
	 * @param url
	 *            the url pointing to service operation
	 * @param headerBuilder
	 *            Provides collection of header used to set overwrite not
	 *            covered parameters by HC service.
	 * @param callback
	 *            This parameter holds custom implementation class of
	 *            FutureCallback
	 */
	public void logError(final Map<String, Object> addOnHeaders,
		com.obsatro.hc.requestbo.Error error, String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<LoggedError> callback) {

		String contentReportsUrl = url+"logError";
		String result = null;
		try {
			result = this.utility.marshalResponse(error);
		} catch (JAXBException e) {
			callback.failed(e);
			// Returning here means no request is sent and the callback is not invoked a second
			// time.
			return;
		}
		LOGGER.debug("Post Request body in method {} is {} ", "logError", result);
		addOnHeaders.put("Content-Type", "text/xml; charset=UTF-8");
		final StringEntity entity = new StringEntity(result, ContentType.create("text/xml", Consts.UTF_8));

		new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, contentReportsUrl, "logError", entity,
			new FutureCallback<HttpResponse>() {

				@Override
				public void completed(HttpResponse httpResponse) {
					LoggedError loggedError = null;
					// A null response leads to completed(null) rather than to a failure.
					if (httpResponse != null) {
						try {
							loggedError = (LoggedError) utility.unmarshalResponse(new LoggedError(),
									utility.createResponse(httpResponse, "logError", addOnHeaders));
						} catch (UnsupportedEncodingException | JAXBException | HomeClientException e) {
							callback.failed(e);
							// The return keeps completed() from firing after failed() has already
							// been called.
							return;
						}
					}
					callback.completed(loggedError);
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
	}// End of logError method
}// End of AddOnServiceImpl class
