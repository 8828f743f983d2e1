package com.dravator.basic.dao.appConfig;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes what an HTTP logging interceptor reports to the log, marked with the number of the
 * request kind that made it.
 */
public class RequestLogger implements HttpLoggingInterceptor.Logger {

    private final int kind;

    public RequestLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void log(String message) {
        Log.d("RequestLogger", kind + ": " + message);
    }
}
