package com.dravator.client.callback;

/**
 * Receives the user id that the app hands to the page.
 */
public interface O2OAsyncUIDCallback {

    void setUserId(String userId);
}
