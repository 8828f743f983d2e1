package com.dravator.basic.core.js;

import android.util.Log;

import io.reactivex.functions.Action;

/**
 * Marks the end of a request in the log, by the request's number (1: the unread message count).
 */
public class RequestEndLog implements Action {

    private final int request;

    public RequestEndLog(int request) {
        this.request = request;
    }

    @Override
    public void run() {
        Log.d("Request", "request " + request + " ended");
    }
}
