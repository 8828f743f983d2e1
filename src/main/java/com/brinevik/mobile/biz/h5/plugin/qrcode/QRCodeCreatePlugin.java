/*
 * Registers a bridge plugin under the name "geneQRC" that a web page can call. execute parses the
 * JSON parameter string, reads the "data" and "callback" fields, and returns early when data is
 * empty.
 */
package com.brinevik.mobile.biz.h5.plugin.qrcode;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONObject;

public class QRCodeCreatePlugin extends YTBasePlugin {

    public QRCodeCreatePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    /*
     * parma 参数：
     * data ： 需要生成二维码的字符串
     * callback : 回调函数名
     */
    private final String PLUGIN_NAME = "geneQRC";

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback resonseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String data = jsonObject.optString("data");
            jsonObject.optString("callback");
            // optString yields an empty string rather than null when "data" is absent, so this
            // check covers both a missing field and an empty one.
            if(StringUtil.isEmpty(data)){
                return;
            }
        } catch (Exception e) {
            // A malformed params string makes the JSONObject constructor throw; the exception is
            // logged and no callback is invoked.
            Logs.e("Exception", e.getMessage(), e);
        }

    }

}
