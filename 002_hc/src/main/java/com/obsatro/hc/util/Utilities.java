/*
 * Provides HTTP and XML helpers for a service client through one eagerly created instance with no
 * fields of its own. Its methods chain: commonHeaders gives a base header map, createPostRequest
 * sends it as a POST and turns I/O failures and statuses other than 200 or 302 into
 * HomeClientException, and the returned HttpResponse is read by createResponse. That text is bound
 * to objects with unmarshalResponse, and the result headers and login cookies are read from the
 * same response. Each method reads only its arguments, so calls need no set order beyond reading a
 * response body once.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.responsebo.LoginHeaderDetails;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Utilities extends HomeClientServiceConstants {

    private static final String UTF_8 = "UTF-8";
    private static final Logger LOGGER = LoggerFactory.getLogger(Utilities.class);
    /**
     * Created when the class loads; together with the private constructor it makes getInstance the
     * only way to reach these methods.
     */
    private static final Utilities instance = new Utilities();

    private Utilities() {}

    public static Utilities getInstance() {
        return instance;
    }

    public void checkConnectivity(final String url, final String methodName) {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect phase is limited to 30000 ms; getResponseCode below still blocks
            // for as long as the read takes.
            connection.setConnectTimeout(30000);

            connection.setRequestMethod("HEAD");
            // Only a 404 counts as unavailable; any other status, including 500, returns normally.
            if (connection.getResponseCode() == 404) {
                LOGGER.error("Service not available while calling in method {} and errorMessage is {} ", methodName
                        , connection.getResponseCode());
                throw new HomeClientException("1008", new HashMap<>(), null, url, "0");
            }
        } catch (IOException e) {
            // The exception is matched by simple class name, so a timeout yields code "1008" with
            // the URL appended, while an unknown host or other I/O failure yields "1003".
            if ("SocketTimeoutException".equalsIgnoreCase(e.getClass().getSimpleName())) {
                LOGGER.error("Service not available while calling in method {} and errorMessage is {} ", methodName, e);
                throw new HomeClientException("1008 " + url, new HashMap<>(), null, url, "0");
            } else {
                LOGGER.error("No Internet connection or Unknown Host exception while calling in method {} and errorMessage is {} ", methodName, e);
                throw new HomeClientException("1003", new HashMap<>(), null, url, "0");
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String createResponse(final HttpResponse response, final String methodName, Map<String, Object> getAddOnHeaders) {

        // The body is decoded as UTF-8 whatever charset the response declares, and lines are
        // rejoined with "\n", so a trailing newline or any "\r" is dropped.
        try (BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent()), UTF_8))) {
            return br.lines().collect(Collectors.joining("\n"));
        } catch (UnsupportedOperationException | IOException e) {
            LOGGER.error("Exception while creating response from methodName {} is {}", methodName, e);
            throw new HomeClientException(e, getAddOnHeaders, response,"","0");
        }
    }


    public String createResponse(final HttpResponse response, Map<String, Object> getAddOnHeaders) {
        StringBuilder xmlOutput = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent()), UTF_8))) {
            String output = "";

            // Strips the feed attributes and the "hc:" prefix so the XML can be bound without namespaces
            while ((output = br.readLine()) != null) {
                // Any line that begins with "<feed" is replaced whole, so attributes such as
                // namespace declarations on the root are lost. The line must start exactly with
                // "<feed"; an indented root is kept as is.
                if (output.startsWith("<feed")) {
                    output = "<feed>";
                }
                if (output.contains("<hc:updates>")) {
                    output = output.replaceAll("<hc\\:updates>", "<hcupdates>");
                }
                if (output.contains("</hc:updates>")) {
                    output = output.replaceAll("</hc\\:updates>", "</hcupdates>");
                }
                // This runs after the plural checks, so "<hc:update id='1'>" becomes "<hcupdate
                // id='1'>". The check matches the open form, so it also catches prefixed names
                // that merely start with "update".
                if (output.contains("<hc:update")) {
                    output = output.replaceAll("<hc\\:update", "<hcupdate");
                }
                xmlOutput.append(output).append("\n");
            }
        } catch (UnsupportedOperationException | IOException e) {
            LOGGER.error("Exception while creating response: {}", e);
            throw new HomeClientException(e, getAddOnHeaders, response,"","0");
        }
        return xmlOutput.toString();
    }

    public Object unmarshalResponse(final Object object, final String xmlOutput)
            throws JAXBException, UnsupportedEncodingException {

        Object result = null;
        // The context comes from the runtime class of the argument, which acts only as a type
        // sample; its field values are never read. A null argument fails here even when the XML is
        // empty.
        JAXBContext jc = JAXBContext.newInstance(object.getClass());

        // Null or empty XML returns null rather than throwing, so callers must check the result.
        if (null != xmlOutput && !xmlOutput.isEmpty()) {

            Unmarshaller unmarshaller = jc.createUnmarshaller();
            StreamSource streamSource = new StreamSource(new ByteArrayInputStream(xmlOutput.getBytes(UTF_8)));
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            // External entities are turned off on the stream reader, so the document cannot pull
            // in outside content while it is parsed.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader streamReader;
            try {
                streamReader = inputFactory.createXMLStreamReader(streamSource);
            } catch (XMLStreamException e) {
                throw new JAXBException(e);
            }
            // Unmarshalling against a declared type means the root element name need not match the
            // class's mapping. The value is taken out of the JAXBElement wrapper.
            JAXBElement<Object> je = (JAXBElement<Object>) unmarshaller.unmarshal(streamReader, object.getClass());
            result = je.getValue();
        }
        return result;
    }

    public String marshalResponse(final Object object) throws JAXBException {

        StringWriter sw = new StringWriter();
        JAXBContext jc = JAXBContext.newInstance(object.getClass());
        Marshaller marshaller = jc.createMarshaller();
        // Formatted output adds line breaks and indentation, so the string differs from a compact
        // form of the same object.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.marshal(object, sw);

        return sw.toString();
    }

    public LoginHeaderDetails setLoginHeaderDetails(final HttpResponse httpResponse) {

        LoginHeaderDetails loginHeaderDetails = new LoginHeaderDetails();
        Header[] loginHeader = httpResponse.getAllHeaders();
        StringBuilder cookiesStr = new StringBuilder();
        String cookiesStrAccount = "";

        for (Header header : loginHeader) {
            // A session cookie counts only when it comes in a Set-Cookie header, but a value
            // containing TTHOME2USER or "account" is taken from a header of any name.
            if ((header.getName().equalsIgnoreCase("Set-Cookie") && header.getValue().contains("TTHOME2SID"))
                    || header.getValue().contains("TTHOME2USER")
                    || header.getValue().contains("account")) {
                if (header.getValue().contains("TTHOME2SID")) {
                    // Keeps the first pair with its semicolon and adds a space, e.g.
                    // "TTHOME2SID=abc; Path=/" adds "TTHOME2SID=abc; ". A later "TTHOME2USER=u;
                    // Path=/" adds "TTHOME2USER=u" with no semicolon, giving "TTHOME2SID=abc;
                    // TTHOME2USER=u".
                    cookiesStr.append(header.getValue().substring(0, header.getValue().indexOf(';') + 1)).append(' ');
                } else if (header.getValue().contains("TTHOME2USER")) {
                    if (header.getValue().indexOf(';') >= 0) {
                        cookiesStr.append(header.getValue().substring(0, header.getValue().indexOf(';')));
                    }
                } else if (header.getValue().contains("account") && header.getValue().indexOf(';') >= 0) {
                    // Each matching header replaces the account value, so the last one in header
                    // order wins.
                    cookiesStrAccount = header.getValue().substring(0, header.getValue().indexOf(';'));
                }

                // Cookies and account are rewritten after every matching header, and each value is
                // trimmed.
                loginHeaderDetails.setCookies(cookiesStr.toString().trim());
                loginHeaderDetails.setAccount(cookiesStrAccount.trim());
            }
        }
        return loginHeaderDetails;
    }

    public HttpResponse createPostRequest(final Map<String, Object> requestHeaders, final String url, final String methodName, final HttpEntity httpEntity) {

        HttpResponse response = null;
        try {
            CloseableHttpClient client = HttpClientBuilder.create().build();
            HttpPost postRequest = new HttpPost(url);

            for (Map.Entry<String, Object> entry : requestHeaders.entrySet()) {
                if ("TT-Param-password".equalsIgnoreCase(entry.getKey())) {
                    // The password entry must hold a char[]. Its text is written into the header
                    // only after the casting and trimming done here.
                    char[] pass = (char[]) entry.getValue();

                    postRequest.addHeader(entry.getKey().trim(), String.valueOf(pass).trim());
                } else {
                  // String.valueOf turns a null value into the text "null"; keys and values are
                  // both trimmed before they are added.
                  postRequest.addHeader(entry.getKey().trim(), String.valueOf(entry.getValue()).trim());
                }
            }

            if (httpEntity != null) {
                postRequest.setEntity(httpEntity);
            }
            LOGGER.info("SERVICECLIENT: Request Headers for {} function : {} and header names are  {} ", methodName, postRequest, requestHeaders.keySet());
            // A new client is built for every call, and the response is returned with its body
            // still unread for createResponse to consume.
            response = client.execute(postRequest);

            LOGGER.debug("SERVICECLIENT: Response Message for {} function is {} ", methodName, response);
        } catch (IOException e) {
            LOGGER.error("SERVICECLIENT: Exception while creating POST request for method {} and error message is : {} ", methodName, e.getMessage());
            throw new HomeClientException(e.getMessage(), requestHeaders, null, url, "0");
        }

        // Both 200 and the 302 redirect are accepted. Any other status, e.g. 401, raises an
        // exception whose code is the status as text, "401".
        if (response != null && (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && (response.getStatusLine().getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY))) {
            LOGGER.error("SERVICECLIENT: Failed HTTP error code in {} methodName and responseStatus is {} ", methodName, response.getStatusLine().getStatusCode());
            throw new HomeClientException(String.valueOf(response.getStatusLine().getStatusCode()), requestHeaders, response, url, "0");
		}

        return response;
    }

    public Map<String, Object> commonHeaders() {

        Map<String, Object> commonHeader = new HashMap<>();
        // Builds a new map on each call, so callers can add request-specific entries such as
        // credentials without affecting later calls.
        commonHeader.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*;q=0.8");
        commonHeader.put("Accept-Language", "en-us,en;q=0.5");
        commonHeader.put("Accept-Encoding", "gzip,deflate");
        commonHeader.put("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        commonHeader.put("Keep-Alive", "300");
        commonHeader.put("Connection", "keep-alive");
        commonHeader.put("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.2; en-US; rv:1.9.1b4) Gecko/20090605 TomTomHOME/2.11.4.175");

        return commonHeader;
    }

    public String getResponseCode(final HttpResponse response) {

        // Unlike setResponseCode, this allows a null response and falls back to "0" rather than an
        // empty string.
        String httpResultCode = "0";
        if (response != null)
        for (Header header : response.getAllHeaders()) {
            if ("TT-Result-Code".equalsIgnoreCase(header.getName())) {
                httpResultCode = header.getValue();
                return httpResultCode;
            }
        }
        return httpResultCode;
    }

    public String setResponseMessage(final HttpResponse response) {

        Header[] loginHeader = response.getAllHeaders();
        for (Header header : loginHeader) {
            // Returns the first result text header, or an empty string when the response has none.
            if ("TT-Result-Text".equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return "";
    }

    public String setResponseCode(final HttpResponse response) {

        // A null response is not allowed here, and a missing result-code header gives "" rather
        // than the "0" from getResponseCode.
        Header[] loginHeader = response.getAllHeaders();
        for (Header header : loginHeader) {
            if ("TT-Result-Code".equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return "";
    }
}
