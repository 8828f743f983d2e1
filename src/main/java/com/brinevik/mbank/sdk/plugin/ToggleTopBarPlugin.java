/*
 * Shows or hides the host WebViewActivity's top bar when the page sends type "show" or "hide".
 * Other hosts and other type values are ignored, and nothing is sent back to the page.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:H5控制导航栏的显示或者隐藏
 */
public class ToggleTopBarPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "navBarType";

    public ToggleTopBarPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
        super(activity, bridgeClient);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String param, WVJBResponseCallback wvjbResponseCallback) {

        // Any other activity type leaves the call with no effect.
        if (activity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) activity;
            try {
                JSONObject jsonObject = new JSONObject(param);
                // getString throws if "type" is missing, so the catch below handles that case and
                // nothing changes.
                String type = jsonObject.getString("type");
                // Skips the toggle once the activity is closing, so its views are not changed
                // while it is being torn down.
                if (webViewActivity.isFinishing()) {
                    return;
                }
                if ("show".equals(type)) {
                    webViewActivity.setTopBarVisibility(true);
                } else if ("hide".equals(type)) {
                    webViewActivity.setTopBarVisibility(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
