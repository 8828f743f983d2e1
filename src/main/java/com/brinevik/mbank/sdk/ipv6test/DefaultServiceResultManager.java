package com.brinevik.mbank.sdk.ipv6test;

/**
 * The gateway's reply keys, as APPRestClient reads them.
 */
public class DefaultServiceResultManager extends com.brinevik.mobile.network.http.DefaultServiceResultManager {
}
