/*
 * Registers a "setSession" bridge plugin, the writing counterpart of getSession. It stores
 * SESS_DATA under SESS_KEY in the saved store when cacheType is "1", or in the session store
 * otherwise. A later read must pass the same cacheType to find the value, and no callback is sent
 * to the page.
 */
package com.brinevik.mobile.biz.h5.plugin.storage;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.CacheSessoinDataManager;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSessionSetPlugin extends YTBasePlugin {

    public WebSessionSetPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    /*
     * web 存session的接口 "{ "cmd":"setSession", "paramsObj" :{ "SESS_KEY":"abvvXXXSKL",
     * "SESS_DATA":"鸭梨wfdkosjCPJSIO-ksfko$i" } } "
     */
    private final String PLUGIN_NAME = "setSession";

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback resonseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String sessKey = jsonObject.optString("SESS_KEY");
            // The null fallback means an absent SESS_DATA reaches the store as null. SESS_KEY, by
            // contrast, becomes an empty string when missing.
            String sessValue = jsonObject.optString("SESS_DATA", null);
            String cacheType = jsonObject.optString("cacheType", "0");
            if ("1".equals(cacheType)) {
                CacheSessoinDataManager.setSaveData(sessKey, sessValue);
            } else {
                CacheSessoinDataManager.setSessioneData(sessKey, sessValue);
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
