/*
 * Shows the loading panel of the hosting web view on request; the JSON string is ignored and no
 * reply is sent.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

/**
 * <p>方法名称：显示loading(openWaitPanel)</p>
 */
public class WaitPanelOpenPlugin extends YTBasePlugin {


    private final String PLUGIN_NAME = "openWaitPanel";

    public WaitPanelOpenPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String jsonString, WVJBResponseCallback responseCallback) {
        // Other bridge types have no panel to show, so the call silently does nothing;
        // hideWaitPanel is the counterpart that removes it.
        if (bridge instanceof YTWebViewJsbridgeClient) {
            ((YTWebViewJsbridgeClient) bridge).showWaitPanel();
        }

    }
}
