/*
 * Base WebViewClient for bridge-enabled pages. It drives a loading indicator through an optional
 * WebViewLoadingCallback and can answer resource requests from an H5 cache interceptor. A page
 * start shows the wait panel and a page finish hides it, each before the bridge superclass does
 * its own handling.
 */
package com.brinevik.mobile.h5core.h5container;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

public abstract class YTWebViewJsbridgeClient extends WebViewJavascriptBridgeClient {

	public static final String TAG = YTWebViewJsbridgeClient.class.getSimpleName();

	private final WebViewLoadingCallback loadingCallback;
	protected H5CacheInterceptor cacheInterceptor;

	public YTWebViewJsbridgeClient(WebView webView, H5CacheInterceptor cacheInterceptor, WebViewLoadingCallback callback) {
		super(webView);
		this.cacheInterceptor = cacheInterceptor;
		this.loadingCallback = callback;
	}

	public void hideWaitPanel() {
		if (loadingCallback != null) {
			loadingCallback.hideWaitPanel();
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		hideWaitPanel();
		super.onPageFinished(webView, url);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		showWaitPanel();
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		Logs.d(TAG, "shouldInterceptRequest----[%s]", url);
		// The cache is consulted only when an interceptor was given and the static switch in
		// YTWebViewManage reads false. Returning null lets the WebView fetch the URL itself.
		if (cacheInterceptor != null && !YTWebViewManage.geth5CacheSwitch()) {
			return cacheInterceptor.loadUrl(url);
		}
		return null;
	}

	public void showWaitPanel() {
		if (loadingCallback != null) {
			loadingCallback.showWaitPanel();
		}
	}
}
