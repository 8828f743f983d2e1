/*
 * Holds two bridge plugins. sendSms opens the device's SMS composer addressed to a number from the
 * page. The nested getClientInfo replies with a fixed platform tag and the app version. Neither
 * keeps state between calls.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action：发送短信
 * Params: {phoneNo:number}
 *
 */
public class SendSmsPlugin extends YTBasePlugin {

    private final String PLUGIN_NAME = "sendSms";

    public SendSmsPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing phoneNo becomes "", giving the URI "smsto:" with no recipient; phoneNo
            // 12345 gives "smsto:12345".
            String phoneNo = jsonObject.optString("phoneNo");
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
            // No reply is sent on success or failure; a bad JSON string or no app handling
            // ACTION_SENDTO is only logged.
            activity.startActivity(intent);

        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        } catch (ActivityNotFoundException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Action：获取客户端信息
     * Params:
     * callback:string
     * Result:
     * CLIENT_OS 客户端手机操作系统 A:android 											I:IOS
     * CLIENT_VER_NO 	客户端版本号
     */
    public static class GetClientinfoPlugin extends YTBasePlugin {
        private final String PLUGIN_NAME = "getClientInfo";

        public GetClientinfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
            super(activity, bridge);
        }

        @Override
        public String pluginName() {
            return PLUGIN_NAME;
        }

        @Override
        public void execute(String params, WVJBResponseCallback callback) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String callbackFunc = jsonObject.optString("callback");
                JSONObject osObject = new JSONObject();
                // CLIENT_OS is always "A" here, so the page can tell this client from others
                // reporting "I".
                osObject.put("CLIENT_OS", "A");
                osObject.put("CLIENT_VER_NO", AndroidUtil.getAppVersion(activity.getApplicationContext()));
                callback.onCallback(callbackFunc, osObject);
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
    }
}
