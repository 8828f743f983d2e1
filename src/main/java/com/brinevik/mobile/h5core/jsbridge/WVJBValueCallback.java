package com.brinevik.mobile.h5core.jsbridge;

/**
 * Receives what the page returns for a request.
 */
public interface WVJBValueCallback {

    void onReceiveValue(String value);
}
