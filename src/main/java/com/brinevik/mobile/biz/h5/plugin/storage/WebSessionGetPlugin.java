/*
 * Registers a "getSession" bridge plugin that reads one value for a page. It takes SESS_KEY from
 * the JSON params and looks it up in the saved store when cacheType is "1", or in the session
 * store otherwise (cacheType defaults to "0"). The result goes to the page function named by
 * callback.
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

public class WebSessionGetPlugin extends YTBasePlugin {


    public WebSessionGetPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    /*
     * web 取session的接口 "{ "cmd":"getSession", "paramsObj":{ "SESS_KEY":"abvvXXXSKL",
     * "callback":"initVerifyCode" } } "
     */
    private final String PLUGIN_NAME = "getSession";

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback resonseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString("callback");
            String sessKey = jsonObject.optString("SESS_KEY");
            String cacheType = jsonObject.optString("cacheType", "0");
            // The empty initial value is overwritten in both branches, so whatever the store
            // returns for the key, including for an unknown key, is passed straight to the
            // callback.
            String sessValue = "";
            if ("1".equals(cacheType)) {
                sessValue = CacheSessoinDataManager.getSaveData(sessKey);
            } else {
                sessValue = CacheSessoinDataManager.getSessionData(sessKey);
            }
            resonseCallback.onCallback(callback, sessValue);
        } catch (JSONException e) {
            // A params string that is not valid JSON is only logged, and the page's callback never
            // fires.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

}
