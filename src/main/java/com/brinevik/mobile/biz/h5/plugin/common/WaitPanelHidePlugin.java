/*
 * Hides the loading panel of the hosting web view when the page asks; params are ignored and no
 * reply is sent.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

/**
 * <p>方法名称：隐藏loading(hideWaitPanel)</p>
 */
public class WaitPanelHidePlugin extends YTBasePlugin {


    private final String PLUGIN_NAME = "hideWaitPanel";

    public WaitPanelHidePlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        // Only the YTWebViewJsbridgeClient bridge has a loading panel; with any other bridge type
        // the call does nothing.
        if (bridge instanceof YTWebViewJsbridgeClient) {
            ((YTWebViewJsbridgeClient) bridge).hideWaitPanel();
        }
    }
}
