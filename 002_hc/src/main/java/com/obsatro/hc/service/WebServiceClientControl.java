package com.obsatro.hc.service;

/**
 * Handle returned by a request so the caller can stop it.
 */
public interface WebServiceClientControl {

    /**
     * To Cancel the particular async ongoing request
     */
    void cancelRequest();
}
