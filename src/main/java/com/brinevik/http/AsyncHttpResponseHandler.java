package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.mobile.component.analytics.http.AppAnalyticsAsyncHttpResponseHandler;

/**
 * The gateway clients' response handler: each message is handed to the Looper of the thread that
 * made the handler, so callbacks of a handler made on the main thread run there. A handler made on
 * a thread without a Looper gets its callbacks on the thread that sends the message.
 */
public abstract class AsyncHttpResponseHandler extends AppAnalyticsAsyncHttpResponseHandler {
    private final Handler looperHandler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        looperHandler = looper == null ? null : new Handler(looper);
    }

    @Override
    public void sendMessage(final int responseMessage, final Object response) {
        if (looperHandler == null || looperHandler.getLooper() == Looper.myLooper()) {
            super.sendMessage(responseMessage, response);
        } else {
            looperHandler.post(new Runnable() {
                @Override
                public void run() {
                    AsyncHttpResponseHandler.super.sendMessage(responseMessage, response);
                }
            });
        }
    }
}
