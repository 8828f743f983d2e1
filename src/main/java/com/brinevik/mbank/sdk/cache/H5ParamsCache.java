package com.brinevik.mbank.sdk.cache;

/**
 * The parameters that the last page handed to the page it opened (webVCJump).
 */
public class H5ParamsCache {

    private static String paramsCache;

    public static void setParamsCache(String params) {
        paramsCache = params;
    }

    public static String getParamsCache() {
        return paramsCache;
    }
}
