package com.brinevik.mobile.h5core.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView's client that carries the JS bridge: bridge URLs (ytscheme://) go to
 * WebViewJavascriptBridgeBase, which hands each message to the handler registered under its name,
 * and answers go back to the page as script.
 */
public class WebViewJavascriptBridgeClient extends WebViewClient implements WebViewJavascriptBridgeBase.WebViewJavascriptBridgeBaseDelegate {

    protected WebView webView;
    protected WebViewJavascriptBridgeBase bridgeBase;

    public WebViewJavascriptBridgeClient(WebView webView) {
        this.webView = webView;
        bridgeBase = new WebViewJavascriptBridgeBase(webView.getContext());
        bridgeBase.setBridgeDelegate(this);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        bridgeBase.messageHandlers.put(handlerName, handler);
    }

    @Override
    public String evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return bridgeBase.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
