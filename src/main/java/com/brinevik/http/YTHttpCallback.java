/*
 * Bridges OkHttp's callback to a ResponseHandlerInterface, recording the request's URI and headers
 * on the handler first and then forwarding the response or failure.
 */
package com.brinevik.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class YTHttpCallback implements Callback {
    private final ResponseHandlerInterface responseHandler;
    /**
     * Calls the handler at construction, so a null handler throws before the request is enqueued.
     */
    public YTHttpCallback(Request request,ResponseHandlerInterface response){
        responseHandler = response;
        response.setRequestURI(request.url().uri());
        response.setRequestHeaders(request.headers());
    }
    @Override
    public void onFailure(Call call, IOException e) {
        // Status 0 with null headers and body marks a transport failure; the finish message always
        // follows.
        responseHandler.sendFailureMessage(0,null,null,e);
        responseHandler.sendFinishMessage();
    }

    /**
     * An exception while handing over the response is reported as a failure with status 0; the
     * finish message follows either way.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            responseHandler.sendResponseMessage(response);
        } catch (Exception e) {
            responseHandler.sendFailureMessage(0,null,null,e);
        }
        responseHandler.sendFinishMessage();
    }
}
