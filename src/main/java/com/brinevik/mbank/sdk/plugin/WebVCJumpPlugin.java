/*
 * Opens a web page on request from an H5 page. It always caches the request's params, then either
 * opens the URL in the SDK's own H5 container or broadcasts it to JumpWebViewReceiver with this
 * plugin's tag, depending on isThird. It can also close the current activity afterwards. No
 * response is sent back to the page.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.sdk.ZjnxSdk;
import com.brinevik.mbank.sdk.cache.H5ParamsCache;
import com.brinevik.mbank.sdk.receiver.JumpWebViewReceiver;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:支持第三方H5页面跳转
 */
public class WebVCJumpPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "webVCJump";

    public WebVCJumpPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
        super(activity, bridgeClient);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String param, WVJBResponseCallback wvjbResponseCallback) {

        try {
            JSONObject object = new JSONObject(param);
            String hiddenNetworkMask = object.optString("HiddenNetworkMask");
            object.optString("JumpType");
            String webURL = object.optString("WebURL");
            String params = object.optString("params");
            String isThird = object.optString("isThird");
            // 缓存参数
            H5ParamsCache.setParamsCache(params);
            // Only the exact string "false" opens the URL in the SDK container; a missing or other
            // isThird value skips this branch.
            if ("false".equals(isThird)) {
                ZjnxSdk.getInstance().startH5Page(activity, webURL);

            }
            // Only the exact string "true" broadcasts the URL; any value other than "true" or
            // "false" opens nothing.
            if ("true".equals(isThird)) {
                Intent intent = new Intent(activity, JumpWebViewReceiver.class);
                intent.putExtra("url", webURL);
                intent.putExtra("tag", PLUGIN_NAME);
                activity.sendBroadcast(intent);
            }

            // Applies after either branch, so "true" closes the calling activity even when no page
            // was opened.
            if ("true".equals(hiddenNetworkMask)) {
                activity.finish();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
