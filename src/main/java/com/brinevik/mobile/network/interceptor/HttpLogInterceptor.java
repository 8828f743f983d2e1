/*
 * Times each call through the rest of the OkHttp chain and logs one debug line with the method,
 * URL, status code and elapsed milliseconds, then returns the reply unchanged.
 */
package com.brinevik.mobile.network.interceptor;

import com.brinevik.mobile.component.logging.Logs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the reply's code and time.
 */
public class HttpLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The start time is taken before proceed, so the time includes later interceptors and the
        // network round trip; if proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logs.d("HttpLogInterceptor", request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
