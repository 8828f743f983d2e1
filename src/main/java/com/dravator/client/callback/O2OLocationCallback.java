package com.dravator.client.callback;

/**
 * Receives the location that the page asked for.
 */
public interface O2OLocationCallback {

    void onLocation(double latitude, double longitude);
}
