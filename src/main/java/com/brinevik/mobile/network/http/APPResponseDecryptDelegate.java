package com.brinevik.mobile.network.http;

/**
 * Decrypts a reply body with the request's key.
 */
public interface APPResponseDecryptDelegate {

    String getDecryptString(String body, String key);
}
