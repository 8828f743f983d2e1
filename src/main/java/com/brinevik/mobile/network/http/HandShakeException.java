package com.brinevik.mobile.network.http;

/**
 * The gateway handshake failed, so a request held for it is not sent.
 */
public class HandShakeException extends Exception {

    public HandShakeException(String message) {
        super(message);
    }
}
