/*
 * Receives progress, a result, a failure or cancellation from one operation.
 */
package com.obsatro.hc.service;

public interface WebServiceClientCallback<T> {
    void progress(float progressDone);

    void completed(T result);

    void failed(Exception ex);

    void cancelled();
}
