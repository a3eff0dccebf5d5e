/*
 * Unchecked exception that carries the context of a failed HTTP call: the request header map, the
 * response, the URL and a result code, alongside a type, a severity and two descriptive strings.
 * The constructors that take this context set those four fields together from their arguments,
 * while the others leave the field defaults in place. Type, severity, root cause and cause text
 * change only through setters, so a catcher sees the defaults unless the thrower sets them.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.requestbo.ExceptionType;

import java.util.Map;

import org.apache.http.HttpResponse;

public class HomeClientException extends RuntimeException {
    /**
     * Fixed serial version, so serialized instances stay readable while the field layout matches.
     */
    private static final long serialVersionUID = -454373613187462143L;

    private Map<String, Object> requestHeaderMap;
    private HttpResponse httpResponse;
    private ExceptionType exceptionType;
    /**
     * Defaults hold for the no-argument and Throwable-only constructors: severity 0, URL empty,
     * result code "0", both texts empty; a context constructor replaces URL and result code with
     * whatever it is passed, null included.
     */
    private int severity = 0;
    private String url = "";
    private String httpResultCode = "0";
    private String exceptionRootCause = "";
    /**
     * Kept apart from the Throwable cause given to super: getExceptionCause returns this string,
     * while getCause still returns the wrapped Throwable.
     */
    private String cause = "";

    public HomeClientException() {
        super();
    }

    public HomeClientException(String msg, Map<String, Object> data, HttpResponse httpResponse, String url,
            String httpResultCode) {
        super(msg);
        this.requestHeaderMap = data;
        this.httpResponse = httpResponse;
        this.url = url;
        this.httpResultCode = httpResultCode;
    }

    /**
     * Wraps another exception with no HTTP context, so the request map, response and exception
     * type stay null.
     */
    public HomeClientException(Throwable ex) {
        super(ex);
    }

    public HomeClientException(String message, Throwable cause, Map<String, Object> data,
            HttpResponse httpResponse, String url, String httpResultCode) {
        super(message, cause);
        this.requestHeaderMap = data;
        this.httpResponse = httpResponse;
        this.url = url;
        this.httpResultCode = httpResultCode;
    }

    public HomeClientException(Throwable ex, Map<String, Object> data, HttpResponse httpResponse, String url,
            String httpResultCode) {
        super(ex);
        this.requestHeaderMap = data;
        this.httpResponse = httpResponse;
        this.url = url;
        this.httpResultCode = httpResultCode;
    }

    /**
     * Protected, so only subclasses can turn off suppression or stack-trace capture through the
     * matching RuntimeException constructor.
     */
    protected HomeClientException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace, Map<String, Object> data, HttpResponse httpResponse, String url,
            String httpResultCode) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.requestHeaderMap = data;
        this.httpResponse = httpResponse;
        this.url = url;
        this.httpResultCode = httpResultCode;
    }

    public Map<String, Object> getRequestHeaderMap() {
        return requestHeaderMap;
    }

    public void setRequestHeaderMap(Map<String, Object> requestHeaderMap) {
        this.requestHeaderMap = requestHeaderMap;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public ExceptionType getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(ExceptionType exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHttpResultCode() {
        return httpResultCode;
    }

    public void setHttpResultCode(String httpResultCode) {
        this.httpResultCode = httpResultCode;
    }

    public String getExceptionRootCause() {
        return exceptionRootCause;
    }

    public void setExceptionRootCause(String message) {
        this.exceptionRootCause = message;
    }

    /**
     * Reads the string field, not Throwable.getCause(); it stays empty until setExceptionCause is
     * called.
     */
    public String getExceptionCause() {
        return cause;
    }

    public void setExceptionCause(String cause) {
        this.cause = cause;
    }

}
