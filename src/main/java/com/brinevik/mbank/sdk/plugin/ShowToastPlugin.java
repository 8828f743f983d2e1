/*
 * Shows the raw request string as a short toast without parsing it as JSON, and sends no response
 * through the bridge.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;

import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

public class ShowToastPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "showToast";

    public ShowToastPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
        super(activity, bridgeClient);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String param, WVJBResponseCallback wvjbResponseCallback) {

        // param is passed as-is, so a JSON-shaped request appears verbatim in the toast.
        ToastTools.showShort(activity, param);
    }


}
