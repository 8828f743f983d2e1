/*
 * Lets an H5 page store and fetch string values in shared preferences through the bridge. "write"
 * stores the value with no reply. "read" looks the value up and sends it to the page's named
 * callback. Any other option does nothing.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveStatusPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "saveStatus";

    public SaveStatusPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
        super(activity, bridgeClient);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String param, WVJBResponseCallback wvjbResponseCallback) {
        // Each page key is stored under "saveStatus" plus the key, for example key "token" becomes
        // "saveStatustoken". An absent key maps to "saveStatus" alone.
        String PREFIX = "saveStatus";
        try {
            JSONObject object = new JSONObject(param);
            String option = object.optString("option");
            // A write sends no confirmation callback to the page.
            if ("write".equals(option)) {
//                写入
                String key = object.optString("key");
                String value = object.optString("value");
                SharedPreferenceUtil.setInfoToShared(PREFIX + key, value);
                return;
            }
            if ("read".equals(option)) {
//                读取
                String key = object.optString("key");
                // The stored string is passed back unchanged under the callback name taken from
                // "callBack".
                String data = SharedPreferenceUtil.getInfoFromShared(PREFIX + key);
                String callback = object.optString("callBack");
                wvjbResponseCallback.onCallback(callback, data);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
