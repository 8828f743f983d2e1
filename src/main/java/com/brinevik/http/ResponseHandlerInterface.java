/*
 * Receives the stages of an HTTP request as separate calls for start, progress, retry, cancel,
 * success, failure and finish, and carries the request's URI and headers through its getters and
 * setters; sendResponseMessage takes the raw OkHttp Response and can throw IOException.
 */
package com.brinevik.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * What YTHttpCallback hands an OkHttp call's outcome to.
 */
public interface ResponseHandlerInterface {

    void sendResponseMessage(Response response) throws IOException;

    void sendStartMessage();

    void sendFinishMessage();

    void sendProgressMessage(long bytesWritten, long bytesTotal);

    void sendCancelMessage();

    void sendSuccessMessage(int statusCode, Headers headers, byte[] responseBody);

    void sendFailureMessage(int statusCode, Headers headers, byte[] responseBody, Throwable error);

    void sendRetryMessage(int retryNo);

    URI getRequestURI();

    Headers getRequestHeaders();

    void setRequestURI(URI requestURI);

    void setRequestHeaders(Headers requestHeaders);
}
