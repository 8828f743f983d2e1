package com.brinevik.mobile.network.http;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandlerInterface;

/**
 * Sends APPRestClient's requests in place of its own client.
 */
public interface IHttpClientProxy {

    void setHttpClient(AsyncHttpClient client);

    void get(String url, ResponseHandlerInterface responseHandler);

    void post(String url, String body, String contentType, ResponseHandlerInterface responseHandler);
}
