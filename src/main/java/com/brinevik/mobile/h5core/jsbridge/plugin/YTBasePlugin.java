package com.brinevik.mobile.h5core.jsbridge.plugin;

import android.app.Activity;

import com.brinevik.mobile.h5core.jsbridge.WVJBHandler;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

/**
 * A native function that pages call through the JS bridge under the plugin's name.
 */
public abstract class YTBasePlugin implements WVJBHandler {

    protected Activity activity;
    protected WebViewJavascriptBridgeClient bridge;

    public YTBasePlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    /** Runs the page's call: params is the message's data (usually JSON). */
    public abstract void execute(String params, WVJBResponseCallback responseCallback);

    public abstract String pluginName();

    @Override
    public void handler(String data, WVJBResponseCallback responseCallback) {
        execute(data, responseCallback);
    }
}
