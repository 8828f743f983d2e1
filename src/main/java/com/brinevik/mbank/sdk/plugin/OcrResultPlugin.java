/*
 * Forwards a page-supplied tag to JumpWebViewReceiver as a broadcast. The tag is sent in the "url"
 * extra, and "tag" is set to this plugin's name so the receiver can tell it apart from webVCJump
 * broadcasts. No response goes back to the page.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.sdk.receiver.JumpWebViewReceiver;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:ocr识别结果捕获
 */
public class OcrResultPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "OcrResult";

    public OcrResultPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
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
            // A missing "tag" key gives "", and the broadcast is still sent.
            String receiverTag = object.optString("tag");
            Intent intent = new Intent(activity, JumpWebViewReceiver.class);
            intent.putExtra("url", receiverTag);
            intent.putExtra("tag", PLUGIN_NAME);
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
