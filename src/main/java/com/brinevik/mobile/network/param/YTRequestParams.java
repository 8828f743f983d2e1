package com.brinevik.mobile.network.param;

/**
 * A request's parameters: how they are sent and the text that carries them.
 */
public interface YTRequestParams {

    String getContentType();

    String getParamsString();

    void put(String key, String value);
}
