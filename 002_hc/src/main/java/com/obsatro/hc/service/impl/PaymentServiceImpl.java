/*
 * Starts a payment by marshalling the payment content to XML, posting it, and deciding the outcome
 * from the reply's TT-Result-Code header before looking at the body. Codes 236 and 513 are
 * reported as failures carrying the request headers, reply, endpoint and code. Any other code, or
 * none, leads to the body being unmarshalled into a typed response.
 */
package com.obsatro.hc.service.impl;

import com.obsatro.hc.requestbo.InitiatePaymentContent;
import com.obsatro.hc.responsebo.InitiatePaymentResponse;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.util.HomeClientException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Holds no state; it relies on the inherited utility and LOGGER.
 */
public class PaymentServiceImpl extends BaseService {

  /**
   * Api call to initiate a payment
   * 
   * @param getInitiatePaymentHeaders
   *          headers for getInitiatePayment web service call
   * @param initiatePaymentContent
   *          body content for getInitiatePayment web service call
   * @param url
   *          prefixurl for getInitiatePayment web service call
   * @param headerBuilder
   *          for getInitiatePayment web service call
   * @param callback
   *          returns callback of type InitiatePaymentResponse
   * @return ctrl of type WebServiceClientControl
   */

  public WebServiceClientControl initiatePaymentService(
          final Map<String, Object> getInitiatePaymentHeaders,
          InitiatePaymentContent initiatePaymentContent, final String url,
          HeaderProvider.HeaderBuilder headerBuilder, final FutureCallback<InitiatePaymentResponse> callback) {
    String initiatePaymentUrl = url + "initiatePayment";
    // methodName is unused below; literals are passed instead, "initiatePayment" to the client and
    // "initiatePaymentService" to createResponse.
    String methodName = "initiatePaymentService";
    WebServiceClientControl ctrl = null;
    try {
      String result = utility.marshalResponse(initiatePaymentContent);
      LOGGER.debug("Post Request body in method {} is {} ", "initiatePayment", result);
      StringEntity entity = new StringEntity(result, ContentType.TEXT_XML);
      getInitiatePaymentHeaders.put("Content-Type", "text/xml; charset=UTF-8");
      ctrl = new WebServiceClient(headerBuilder).createPostRequest(getInitiatePaymentHeaders,
              initiatePaymentUrl, "initiatePayment", entity, new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse httpResponse) {
                  Header[] loginHeader = httpResponse.getAllHeaders();
                  String responseCode = null;
                  String resultText = null;
                  // Case-insensitive scan in which the last matching header wins; both values stay
                  // null when absent.
                  for (Header header : loginHeader) {
                    if ("TT-Result-Code".equalsIgnoreCase(header.getName()))
                      responseCode = header.getValue();
                    if ("TT-Result-Text".equalsIgnoreCase(header.getName()))
                      resultText = header.getValue();
                  }
                  // A null check comes first, so a reply without the header falls through to
                  // normal parsing.
                  if (responseCode != null && responseCode.equals("236")) {
                    callback.failed(new HomeClientException(
                            "The internet server had an internal error. 236/#http://community.example/payment/initiatePayment:IT payment server returned an unexpected error* Error Code:236 URL:http://community.example/payment/initiatePayment",
                            getInitiatePaymentHeaders, httpResponse, initiatePaymentUrl,
                            responseCode));
                  } else if (responseCode != null && responseCode.equals("513")) {
                    try {
                      // A failed decode is only logged, and the still-encoded text is then used as
                      // the error message.
                      resultText = URLDecoder.decode(resultText, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                      LOGGER.error("For responseCode: {}, error is :{}", responseCode, e);
                    }
                    callback.failed(new HomeClientException(resultText, getInitiatePaymentHeaders,
                            httpResponse,  initiatePaymentUrl, responseCode));
                  }else {  
                  try {                    
                  	// Any code other than 236 or 513, including null, is treated as a success path
                  	// and parsed from the body.
                  	String xmlOutput = utility.createResponse(httpResponse, "initiatePaymentService",
                      getInitiatePaymentHeaders);
                    InitiatePaymentResponse initiatePaymentRes = (InitiatePaymentResponse) utility
                            .unmarshalResponse(new InitiatePaymentResponse(), xmlOutput);
                    callback.completed(initiatePaymentRes);

                  } catch (UnsupportedOperationException | UnsupportedEncodingException
                          | JAXBException | HomeClientException e) {
                    // The header code, which may be null here, travels with the wrapped parse
                    // error.
                    callback.failed(new HomeClientException(e, getInitiatePaymentHeaders,
                            httpResponse, initiatePaymentUrl, responseCode));
                  }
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
      // As in the device calls, nothing was sent, so response is null and code is "0".
      callback.failed(new HomeClientException(e, getInitiatePaymentHeaders, null,
              initiatePaymentUrl, "0"));
    }

    // Null means marshalling failed and the failure has already been reported through the
    // callback.
    return ctrl;
  }
}
