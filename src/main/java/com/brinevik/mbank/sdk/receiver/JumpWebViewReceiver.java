/*
 * Handles local broadcasts that ask the SDK to open an H5 page, choosing the URL by the "tag"
 * extra. For "webVCJump" the "url" extra is used unchanged. For "payResult" the extra is JSON
 * whose nested "data" string holds a "returnUrl", which gets the stored appId and payId appended.
 * Either way the URL is saved through ZjnxSdk before the page is started.
 */
package com.brinevik.mbank.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinevik.mbank.sdk.ZjnxSdk;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewJump相关
 */
public class JumpWebViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String param = intent.getStringExtra("url");
        String tag = intent.getStringExtra("tag");
        String url;
        if ("webVCJump".equals(tag)) {
            url = param;//webViewJump传递的url无需处理
            ZjnxSdk.getInstance().saveUrlParameter(url);
            ZjnxSdk.getInstance().startTargetH5Page(context, url);

        }
        if ("payResult".equals(tag)){
            //通知的值的url处理
            try {
                // The payload is parsed in two steps because "data" is itself a JSON string, e.g.
                // {"data":"{\"returnUrl\":\"x?a=1\"}"} yields x?a=1; a missing key or bad text
                // throws JSONException, which is only printed, so no page opens.
                JSONObject dataJson = new JSONObject(param);
                String data = dataJson.getString("data");
                JSONObject returnJson = new JSONObject(data);
                String hasApp = returnJson.getString("returnUrl");
                if (hasApp != null) {
                    // Joins with "&", so returnUrl must already carry a query string; with nothing
                    // stored the values are empty, e.g. x?a=1&appId=&prodId=.
                    url = hasApp + "&appId="
                            + SharedPreferenceUtil.getInfoFromShared("appId", "")
                            + "&prodId="
                            + SharedPreferenceUtil.getInfoFromShared("payId", "");
                    ZjnxSdk.getInstance().saveUrlParameter(url);
                    ZjnxSdk.getInstance().startTargetH5Page(context, url);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
