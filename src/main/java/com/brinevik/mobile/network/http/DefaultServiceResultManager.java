package com.brinevik.mobile.network.http;

/**
 * The gateway's reply keys: STATUS ("1" is success) and MSG in the body, whose whole object is
 * the result.
 */
public class DefaultServiceResultManager implements APPResponseHandler.ServiceResultManager {

    @Override
    public String getStatusKey() {
        return "STATUS";
    }

    @Override
    public String getResultKey() {
        return "";
    }

    @Override
    public String getMessgaeKey() {
        return "MSG";
    }

    @Override
    public String getSuccessStatus() {
        return "1";
    }
}
