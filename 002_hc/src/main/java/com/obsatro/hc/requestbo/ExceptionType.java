package com.obsatro.hc.requestbo;

/**
 * Lists two exception categories, with no fields or behaviour attached to either constant.
 */
public enum ExceptionType {
    REPORT_TO_TOMTOM, NO_REPORT_TO_TOMTOM
}
