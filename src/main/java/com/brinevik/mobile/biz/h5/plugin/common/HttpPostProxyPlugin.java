/*
 * Lets an H5 page send an HTTP POST through the app's network client. execute reads a relative
 * url, a params string and two page function names, then posts to the absolute service URL. A
 * random key is generated for each request and given both to the response handler and to
 * APPRestClient.post. On success the response text goes to the success function; on failure the
 * reason goes to the failure function.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.AppJSResponseHandler;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * . h5通过jsbridge代理发出http请求
 */
public class HttpPostProxyPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "post";

    public HttpPostProxyPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject json = new JSONObject(params);
            String url = json.optString("url");
            String strParams = json.optString("params");
            final String success = json.optString("success");
            final String failure = json.optString("failure");

            // Generated per call and passed both to the handler and to post, so both use the same
            // key for this request.
            String key = CryptoUtil.genRandomKey();
            AppJSResponseHandler handler = new AppJSResponseHandler(key) {
                @Override
                public void onSuccess(String response, String key) {
                    // Success and failure use different callback methods: the response text goes
                    // through onJsonTypeCallback, the failure reason through onCallback.
                    responseCallback.onJsonTypeCallback(success, response);
                }

                @Override
                public void onFailure(int code, String reason) {
                    responseCallback.onCallback(failure, reason);
                }
            };
            // The function names are also stored on the handler's own fields.
            handler.successFunc = success;
            handler.failureFunc = failure;
            // The params string is handed to YTBaseRequestParams as it came from the page.
            YTBaseRequestParams requestParams = new YTBaseRequestParams(strParams);
            // The relative url from the page is resolved by ServiceUrlManager before posting.
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(url), requestParams, handler, key);
        } catch (JSONException e) {
            // Unparseable params are only logged; no request is sent and neither function is
            // called.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
