/*
 * Sends an HTTP POST for a web page and returns the response to the page's callbacks through the
 * JS bridge. execute reads the target url, a nested JSON params string and the success and failure
 * callback names. It adds a server clock offset, a timestamp and a nonce to the body, then passes
 * it to APPRestIpv6Client with a handler that routes the reply. It needs ZjnxApp.TIMELOCK to hold
 * the server time; when that is empty, nothing is sent and the failure callback reports it.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.brinevik.mbank.sdk.ZjnxApp;
import com.brinevik.mbank.sdk.ipv6test.APPRestIpv6Client;
import com.brinevik.mobile.biz.h5.sdk.GetSysDate;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.AppJSResponseHandler;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.math.BigInteger;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostProxyPlugin extends YTBasePlugin {

    /**
     * Identifier returned by pluginName for this plugin.
     */
    private final String PLUGIN_NAME = "post";

    public HttpPostProxyPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject paramObj = new JSONObject(params);
            String url = paramObj.optString("url");
            String postParams = paramObj.optString("params");
            // params is itself a JSON string; when it is missing, optString gives an empty string,
            // parsing throws, and the catch turns that into a failure callback.
            JSONObject data = new JSONObject(postParams);
            final String successFunc = paramObj.optString("success");
            final String failureFunc = paramObj.optString("failure");
            AppJSResponseHandler response = new AppJSResponseHandler() {
                @Override
                public void onSuccess(String content, String currentURI) {
                    // A successful response body goes back as JSON under the page's success
                    // function name.
                    responseCallback.onJsonTypeCallback(successFunc, content);
                }

                @Override
                public void onFailure(int status, String func) {
                    // Example: status 404 sends the custom message for 404 followed by "
                    // code:404".
                    responseCallback.onCallback(failureFunc, APPResponseError.getCustomErrorMsg(status) + " code:" + status);
                }
            };
            response.successFunc = successFunc;
            response.failureFunc = failureFunc;
            // Without a server time no offset can be computed, so the page is told of the failure
            // and nothing is posted.
            if (ZjnxApp.TIMELOCK.equals("")) {
                Toast.makeText(activity, "获取服务器时间失败,请重试", Toast.LENGTH_LONG).show();
                responseCallback.onCallback(failureFunc, "获取服务器时间失败,请重试");
                return;
            }
            // Offset is server time minus client time, computed with BigInteger so long digit
            // strings cannot overflow; a server value of 1000500 and a client value of 1000000
            // give 500. Both strings must be plain integers.
            BigInteger serviernowTime = new BigInteger(ZjnxApp.TIMELOCK);
            String ClientData = GetSysDate.data();
            BigInteger ClientTime = new BigInteger(ClientData);
            BigInteger timeStamp = serviernowTime.subtract(ClientTime);
            data.put("_timeOffSet", String.valueOf(timeStamp));//时间差
            data.put("_timeStamp", "" + System.currentTimeMillis());//时间戳
            // A fresh random UUID for each request.
            data.put("_nonce", UUID.randomUUID().toString());//唯一编码
            YTBaseRequestParams requestParams = new YTBaseRequestParams(data.toString());
            APPRestIpv6Client.post(url, requestParams, response, "");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
            // The failure name is read again from the raw params because the locals above are out
            // of scope in the catch.
            responseCallback.onCallback(failureOf(params), e.getMessage());
        }
    }

    /**
     * Returns the page's failure callback name, or an empty string when params is not valid JSON.
     */
    private String failureOf(String params) {
        try {
            return new JSONObject(params).optString("failure");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
