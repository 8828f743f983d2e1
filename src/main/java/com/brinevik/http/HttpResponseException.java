package com.brinevik.http;

import java.io.IOException;

/**
 * An HTTP reply outside 200-299: its status code and message.
 */
public class HttpResponseException extends IOException {

    private final int statusCode;

    public HttpResponseException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
