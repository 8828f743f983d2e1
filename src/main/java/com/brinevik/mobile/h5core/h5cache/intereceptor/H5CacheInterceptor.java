package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.webkit.WebResourceResponse;

/**
 * Answers a page's resource request from the offline cache; null lets the WebView load it.
 */
public interface H5CacheInterceptor {

    WebResourceResponse loadUrl(String url);
}
