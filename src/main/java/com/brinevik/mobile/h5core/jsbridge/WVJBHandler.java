package com.brinevik.mobile.h5core.jsbridge;

/**
 * Handles the messages that a page sends to one handler name.
 */
public interface WVJBHandler {

    void handler(String data, WVJBResponseCallback responseCallback);
}
