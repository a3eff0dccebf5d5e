/*
 * Sends device, licensing, version, banner, map and upload requests to a remote web service and
 * turns each HTTP reply into a typed result for the caller's callback. Every method builds its
 * endpoint by appending a path to the given prefix and sends the request through a new
 * WebServiceClient made from the supplied header builder. That client reports a raw HttpResponse
 * to an anonymous callback. For POST calls, a request object is first marshalled to XML by the
 * inherited utility, or a ready-made string body is used. The caller's header map gains a
 * Content-Type entry and is reused when reading the reply and when building errors. Transport
 * failures and cancellation are forwarded unchanged, while reply-parsing errors usually arrive as
 * a HomeClientException.
 */
package com.obsatro.hc.service.impl;

import com.obsatro.hc.requestbo.AccountLicensedContent;
import com.obsatro.hc.requestbo.GetNewestVersion;
import com.obsatro.hc.requestbo.OneTimeDeviceUpdate;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.LatestClientVersion;
import com.obsatro.hc.responsebo.LatestMapGuarantee;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.responsebo.NewestVersion;
import com.obsatro.hc.responsebo.OneTimeUpdate;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.util.HomeClientException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Declares no fields of its own, so a call shares only the inherited utility and LOGGER with other
 * calls; each method creates its own WebServiceClient.
 */
public class DeviceServiceImpl extends BaseService {

  /**
   * @param getDeviceHeaders
   *          header for getDevice web service call
   * @param url
   *          prefixurl for getDevice web service call
   * @param headerBuilder
   *          for getDevice web service call
   * @param callback
   *          of type Device
   */

  public void getDevice(final Map<String, Object> getDeviceHeaders, final String url,
          HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<Device> callback) {

    // The path is appended with no separator, so a prefix of "/svc/" gives "/svc/getDevice" while
    // "/svc" gives "/svcgetDevice".
    String getDeviceUrl = url + "getDevice";
    String methodName = "getDevice";

    // GET with no body; no control handle is returned, so the outcome is seen only through the
    // callback.
    new WebServiceClient(headerBuilder).createGetRequest(getDeviceHeaders, getDeviceUrl, methodName,
            new FutureCallback<HttpResponse>() {
              @Override
              public void completed(HttpResponse response) {
                Device getDevice;
                try {
                  // createResponse reads the reply into a string, using the header map, and
                  // unmarshalResponse fills a fresh Device from it; the cast relies on
                  // unmarshalResponse returning the object it was given.
                  getDevice = (Device) utility.unmarshalResponse(new Device(),
                          utility.createResponse(response, "getDevice", getDeviceHeaders));
                  callback.completed(getDevice);
                } catch (UnsupportedOperationException | UnsupportedEncodingException
                        | JAXBException | HomeClientException e) {
                  // The wrapped error carries the original cause, the request headers, the reply,
                  // the prefix URL (not the full endpoint) and the response code that utility
                  // reads from the reply.
                  callback.failed(new HomeClientException(e, getDeviceHeaders, response, url,
                          utility.getResponseCode(response)));
                }
              }

              @Override
              public void failed(final Exception ex) {
                // Connection-level failures reach the caller unwrapped, so callers can see both
                // raw exceptions and HomeClientException.
                callback.failed(ex);

              }

              @Override
              public void cancelled() {
                callback.cancelled();
              }
            });
  }

  /**
   * @param setDeviceHeaders
   *          headers for setDevice web service call
   * @param url
   *          prefixurl for setDevice web service call
   * @param headerBuilder
   *          for setDevice web service call
   * @param callback
   *          returns callback of type LoginHeaderDetails
   */

  public void setDevice(final Map<String, Object> setDeviceHeaders, final String url,
          HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<LoginHeaderDetails> callback) {
    String methodName = "setDevice";
    String resetPasswordUrl = url + "setDevice";
    // A null entity sends the POST with no body; the control handle from createPostRequest is
    // dropped.
    new WebServiceClient(headerBuilder).createPostRequest(setDeviceHeaders, resetPasswordUrl,
            methodName, null, new FutureCallback<HttpResponse>() {
              @Override
              public void completed(final HttpResponse httpResponse) {
                // No try block here, so whatever setLoginHeaderDetails returns is handed straight
                // to the caller, and anything it throws escapes this callback rather than reaching
                // callback.failed.
                callback.completed(utility.setLoginHeaderDetails(httpResponse));
              }

              @Override
              public void failed(final Exception ex) {
                callback.failed(ex);
              }

              @Override
              public void cancelled() {
                callback.cancelled();
              }

            });

  }

  /**
   * @param accountLicensedHeaders
   *          headers for getAccountLicensedContent web service call
   * @param acContent
   *          contains getAccountLicensedContent web service request body
   * @param url
   *          prefixurl for getAccountLicensedContent web service call
   * @param headerBuilder
   *          for getAccountLicensedContent web service call
   * @param callback
   *          return callback of type AccountLicensedResponse
   * @return ctrl of type WebServiceClientControl
   */

  public WebServiceClientControl getAccountLicensedContent(
          final Map<String, Object> accountLicensedHeaders, AccountLicensedContent acContent,
          final String url, HeaderProvider.HeaderBuilder headerBuilder,
          final FutureCallback<AccountLicensedResponse> callback) {
    String accountLicensedUrl = url + "getAccountLicensedContent";
    WebServiceClientControl ctrl = null;
    try {
      // Marshalling happens before anything is sent, so a JAXBException here skips the request
      // entirely and lands in the outer catch.
      String result = utility.marshalResponse(acContent);
      LOGGER.debug("Post Request body in method {} is {} ", "getAccountLicensedContent", result);

      StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
      // This writes into the caller's map, which must therefore be mutable; an unmodifiable map
      // makes put throw UnsupportedOperationException out of this method, since only JAXBException
      // is caught.
      accountLicensedHeaders.put("Content-Type", "text/xml; charset=UTF-8");

      // ctrl is set only when the request is actually issued.
      ctrl = new WebServiceClient(headerBuilder).createPostRequest(accountLicensedHeaders,
              accountLicensedUrl, "getAccountLicensedContent", entity,
              new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse httpResponse) {
                  AccountLicensedResponse accountLicensedResponse = null;
                  try {
                    accountLicensedResponse = (AccountLicensedResponse) utility
                            .unmarshalResponse(new AccountLicensedResponse(), utility
                                    .createResponse(httpResponse, "getAccountLicensedContent",
                                            accountLicensedHeaders));
                    // Scans every reply header case-insensitively; if TT-Result-Code appears more
                    // than once the last value wins, and if it is absent the code stays null.
                    Header[] loginHeader = httpResponse.getAllHeaders();
                    String responseCode = null;
                    for (Header header : loginHeader) {
                      if ("TT-Result-Code".equalsIgnoreCase(header.getName()))
                        responseCode = header.getValue();
                    }
                    // Guarantees an object to carry the code: when unmarshalling yields null, the
                    // caller still gets an empty response whose only content is the header's
                    // result code.
                    if (accountLicensedResponse == null) {
                      accountLicensedResponse = new AccountLicensedResponse();
                    }
                    accountLicensedResponse.setResponseCode(responseCode);
                    callback.completed(accountLicensedResponse);
                  } catch (UnsupportedEncodingException | JAXBException | HomeClientException e) {
                    // Errors here are forwarded as thrown, without the headers and reply that the
                    // getDevice path attaches.
                    callback.failed(e);
                  }
                }

                @Override
                public void failed(final Exception ex) {
                  callback.failed(ex);
                }

                @Override
                public void cancelled() {
                  callback.cancelled();
                }
              });
    } catch (JAXBException e) {
      // Response is null and code "0" because the request was never sent.
      callback.failed(new HomeClientException(e, accountLicensedHeaders, null, url, "0"));
    }

    // Null tells the caller that marshalling failed and nothing is in flight; the failure itself
    // has already gone to the callback.
    return ctrl;
  }

  /**
   * @param oneTimeUpdateHeaders
   *          header for oneTimeDeviceUpdate web service call
   * @param onDeviceUpdate
   *          contains oneTimeDeviceUpdate web service request body
   * @param prefixurl
   *          prefixurl for oneTimeDeviceUpdate web service call
   * @param headerBuilder
   *          for oneTimeDeviceUpdate web service call
   * @param callback
   *          returns callback of type OneTimeUpdate
   * @return ctrl of type WebServiceClientControl
   */

  public WebServiceClientControl oneTimeDeviceUpdate(
          final Map<String, Object> oneTimeUpdateHeaders, OneTimeDeviceUpdate onDeviceUpdate,
          final String prefixurl, HeaderProvider.HeaderBuilder headerBuilder,
          final FutureCallback<OneTimeUpdate> callback) {
    // The service path "onetimeDeviceUpdates" is lowercase and plural and differs from this
    // method's name; the same string also labels logging and response reading.
    String url = prefixurl + "onetimeDeviceUpdates";
    WebServiceClientControl ctrl = null;
    try {
      String result = utility.marshalResponse(onDeviceUpdate);

      LOGGER.debug("Post Request body in method {} is {} ", "onetimeDeviceUpdates", result);
      StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
      oneTimeUpdateHeaders.put("Content-Type", "text/xml; charset=UTF-8");
      ctrl = new WebServiceClient(headerBuilder).createPostRequest(oneTimeUpdateHeaders, url,
              "onetimeDeviceUpdates", entity, new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse httpResponse) {

                  OneTimeUpdate oneTimeUpdate;
                  try {
                    oneTimeUpdate = (OneTimeUpdate) utility.unmarshalResponse(new OneTimeUpdate(),
                            utility.createResponse(httpResponse, "onetimeDeviceUpdates",
                                    oneTimeUpdateHeaders));
                    callback.completed(oneTimeUpdate);
                  } catch (HomeClientException | UnsupportedEncodingException | JAXBException e) {
                    // Unlike most other methods here, the code attached is always "0", even though
                    // a reply exists.
                    callback.failed(new HomeClientException(e, oneTimeUpdateHeaders, httpResponse,
                            url, "0"));
                  }
                }

                @Override
                public void failed(final Exception e) {
                  callback.failed(e);
                }

                @Override
                public void cancelled() {
                  callback.cancelled();
                }
              });
    } catch (JAXBException e) {
      callback.failed(new HomeClientException(e, oneTimeUpdateHeaders, null, url, "0"));
    }

    return ctrl;
  }

/**
 * @param getClientVersionHeaders
 * header for getLatestClientVersion web service call
 * @param url
 * prefixurl for getLatestClientVersion web service call
 * @param headerBuilder
 * for getLatestClientVersion web service call
 * @param callback
 * returns server response of getLatestClientVersion web service call
 */

public void getLatestClientVersion(final Map<String, Object> getClientVersionHeaders,
final String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<LatestClientVersion> callback) {
  // This path starts with a slash, so the prefix is expected here without one: "/api" yields
  // "/api/client/getLatestClientVersion".
  String getClientVersionUrl = url + "/client/getLatestClientVersion";
  String methodName = "getLatestClientVersion";
  
  new WebServiceClient(headerBuilder).createGetRequest(getClientVersionHeaders, getClientVersionUrl, methodName,
          new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse response) {
              LatestClientVersion latestClientVersion;
              try {
                latestClientVersion = (LatestClientVersion) utility.unmarshalResponse(
                		new LatestClientVersion(),
                        utility.createResponse(response, "getLatestClientVersion", getClientVersionHeaders));
                callback.completed(latestClientVersion);
              } catch (UnsupportedOperationException | UnsupportedEncodingException
                      | JAXBException e) {
                // Only the message text of these errors is kept, not the exception as a cause.
                callback.failed(new HomeClientException(e.getMessage(), getClientVersionHeaders, response, url,
                        utility.getResponseCode(response)));
              } catch (HomeClientException e) {
                // A HomeClientException from createResponse is passed on as is instead of being
                // wrapped again.
                callback.failed(e);
              }
            }

            @Override
            public void failed(final Exception e) {
              callback.failed(e);
            }

            @Override
            public void cancelled() {
              callback.cancelled();
            }
          });
}


  /***GetNewestVersion Service
   * Start
   **********************/
  public WebServiceClientControl getNewestVersions(final Map<String, Object> getNewestVersionHeaders,
          GetNewestVersion getNewestVersions, final String prefixurl, HeaderProvider.HeaderBuilder headerBuilder, 
          final FutureCallback<NewestVersion> callback) {
    WebServiceClientControl ctrl = null;
    String methodName = "getNewestVersions";
    // Declared final because the anonymous callback below reads it when building errors.
    final String url = prefixurl + methodName;
    try {
      String result = utility.marshalResponse(getNewestVersions);
      // re-read the marshalled XML's ISO-8859-1 bytes as UTF-8
      byte [] resultInBytes = result.getBytes("ISO-8859-1");
      // With the JVM's standard charsets this round trip does not throw, but
      // UnsupportedEncodingException still must be handled, and it falls to the catch-all below.
      String utfEncodedString = new String(resultInBytes, "UTF-8");
      StringEntity entity = new StringEntity(utfEncodedString, ContentType.TEXT_XML);
      // The log shows the marshalled string as produced, before the byte re-reading above.
      LOGGER.debug("Post Request body in method {} is {} ", methodName, result);
      getNewestVersionHeaders.put("Content-Type", "text/xml; charset=UTF-8");
      
      ctrl = new WebServiceClient(headerBuilder).createPostRequest(getNewestVersionHeaders, url, methodName,
              entity, new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse httpResponse) {
   
                  NewestVersion newestVersion;
                  try {
                    newestVersion = (NewestVersion) utility.unmarshalResponse(new NewestVersion(),
                            utility.createResponse(httpResponse, "getNewestVersions", getNewestVersionHeaders));
                    callback.completed(newestVersion);
                  } catch (HomeClientException | UnsupportedEncodingException | JAXBException e) {
                    LOGGER.error("Exception while unmarshaling: {}", e);
                    // Here the wrapped error carries the code read from the reply, unlike
                    // oneTimeDeviceUpdate's fixed "0".
                    callback.failed(new HomeClientException(e, getNewestVersionHeaders, httpResponse,
                            url, utility.getResponseCode(httpResponse)));
                  }
                }

                @Override
                public void failed(final Exception e) {
                  LOGGER.error("Exception while processing {} and errorMessage is {}", "getNewestVersions", e);
                  callback.failed(e);
                }

                @Override
                public void cancelled() {
                  callback.cancelled();
                }
              });
    } catch (Exception e) {
      LOGGER.error("Exception while marshaling: {}", e);
      // The callback receives a bare HomeClientException with no cause, headers or URL; the cause
      // is only in the log.
      callback.failed(new HomeClientException());
  }

    // Null here likewise means no request was issued.
    return ctrl;
  }
  /** GetNewestVersion End ***********/
  
  
  /** promotionBanner ***********/
  
  public void promotionBanner(final Map<String, Object> promotionBannerHeaders,
          final String url, HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<HttpResponse> callback) {
	// Like getLatestClientVersion, a slash is inserted, unlike the POST methods above.
	String promotionBannerUrl = url + "/promotionBanner";
	String methodName = "promotionBanner";
		        
	new WebServiceClient(headerBuilder).createGetRequest(promotionBannerHeaders, promotionBannerUrl, methodName,
    new FutureCallback<HttpResponse>() {
      @Override
      public void completed(HttpResponse response) {
          // The raw reply is handed over without parsing, so reading and releasing its entity is
          // left to the caller.
          callback.completed(response);
      }

      @Override
      public void failed(final Exception e) {
        callback.failed(e);
      }

      @Override
      public void cancelled() {
        callback.cancelled();
      }
    });
  }
  
  /** promotionBanner ends **/


  public void latestMapGuarantee(final Map<String, Object> latestMapHeaders, final String lmgBody,
          final String prefixurl, final HeaderProvider.HeaderBuilder headerBuilder,
          final FutureCallback<LatestMapGuarantee> callback) {
    String methodName = "latestMapGuarantee";
    String url = prefixurl + "latestMapGuarantee";

    LOGGER.debug("Post Request body in method {} is {} ", "latestMapGuarantee", lmgBody);
    // The body arrives already serialized, so no marshalling step exists, and StringEntity rejects
    // a null body with an exception that leaves this method because there is no try here.
    StringEntity entity = new StringEntity(lmgBody, ContentType.TEXT_XML);
    latestMapHeaders.put("Content-Type", "text/xml; charset=UTF-8");
    new WebServiceClient(headerBuilder).createPostRequest(latestMapHeaders, url,
            "latestMapGuarantee", entity, new FutureCallback<HttpResponse>() {
              @Override
              public void completed(final HttpResponse httpResponse) {
                LatestMapGuarantee latestMapGuarantee = null;
                try {
                  latestMapGuarantee = (LatestMapGuarantee) utility.unmarshalResponse(
                          new LatestMapGuarantee(),
                          utility.createResponse(httpResponse, "latestMapGuarantee",
                                  latestMapHeaders));
                } catch (HomeClientException | UnsupportedEncodingException | JAXBException e) {
                  LOGGER.error(
                          "Exception while processing latestMapGuarantee method {} and errorMessage is {}",
                          "latestMapGuarantee", e);
                  callback.failed(new HomeClientException(e, latestMapHeaders, httpResponse, url,
                          utility.getResponseCode(httpResponse)));
                  // The early return keeps completed from also being called after failed, so the
                  // caller hears exactly one outcome.
                  return;
                }
                // Reached only when reading and unmarshalling succeeded.
                callback.completed(latestMapGuarantee);
              }

              @Override
              public void failed(final Exception e) {
                LOGGER.error(
                        "Exception while processing latestMapGuarantee method {} and errorMessage is {}",
                        "latestMapGuarantee", e);
                callback.failed(e);
              }

              @Override
              public void cancelled() {
                callback.cancelled();
              }
            });

  }

  /**
   * @param addOnHeaders
   *          header for addOn web service call
   * @param uploadContent
   *          body content posted to the submission service
   * @param url
   *          prefixurl for addOn web service call
   * @param headerBuilder
   *          for addOn web service call
   * @param callback
   *          returns server response of addOn web service call
   * @return ctrl of type WebServiceClientControl
   */

  public WebServiceClientControl uploadToTomTomServer(final Map<String, Object> addOnHeaders,
          String uploadContent, final String url, HeaderProvider.HeaderBuilder headerBuilder,
          final FutureCallback<HttpResponse> callback) {
    WebServiceClientControl ctrl = null;
    try {
      StringEntity entity = new StringEntity(uploadContent, ContentType.APPLICATION_ATOM_XML);
      addOnHeaders.put("Content-Type", "text/plain;charset=UTF-8");
      // The endpoint is the prefix plus "submission", and a single space is passed where the other
      // methods pass their method name.
      ctrl = new WebServiceClient(headerBuilder).createPostRequest(addOnHeaders, url + "submission", " ", entity,
              new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse httpResponse) {
                  callback.completed(httpResponse);
                }

                @Override
                public void failed(final Exception ex) {
                  callback.failed(ex);
                }

                @Override
                public void cancelled() {
                  callback.cancelled();
                }
              });
    } catch (Exception e) {
      // A broad catch, so problems building the entity or headers, such as a null body rejected by
      // StringEntity, reach the callback instead of the caller's stack.
      LOGGER.error("Exception ", e);
      callback.failed(e);
    }

    // Null when the request could not be built.
    return ctrl;
  }
}
