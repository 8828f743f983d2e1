package com.dravator.client.callback;

/**
 * Asks the page for its share poster.
 */
public interface O2OPostImageCallback {

    void getPostImage();
}
