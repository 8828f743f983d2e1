/*
 * Logs each request's URL, connection and headers, then the response's URL, headers and elapsed
 * time.
 */
package com.brinevik.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class YTLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        // chain.connection() is null when registered as an application interceptor, and set when
        // added as a network interceptor.
        AsyncLogUtil.i("YTLoggingInterceptor", String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        AsyncLogUtil.i("YTLoggingInterceptor", String.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }
}
