/*
 * Registers a "sweepQRC" bridge plugin that links a web page call to a later result event. execute
 * subscribes this instance to the default EventBus and keeps the response callback and the page's
 * callback function name in fields. onBarcodeResultEvent drops the subscription when a
 * YTCallbackEvent arrives. Registration has to happen before the event is posted, or the handler
 * never runs.
 */
package com.brinevik.mobile.biz.h5.plugin.qrcode;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.event.YTCallbackEvent;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanPlugin extends YTBasePlugin {

    public QRCodeScanPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    /*
     * 用于扫描二维码，parma 参数： callback : 回调函数名
     */
    private final String PLUGIN_NAME = "sweepQRC";
    private WVJBResponseCallback responseCallback;
    private String calllbackFunc;
    private EventBus eventBus;

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        try {
            // 注册Event，收到结果事件时反注册。
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // These fields hold only the latest call's values, so a second execute before the
            // event replaces the first call's callback and function name.
            this.responseCallback = responseCallback;
            JSONObject jsonObject = new JSONObject(params);
            calllbackFunc = jsonObject.optString("callback");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Subscribe
    public void onBarcodeResultEvent(YTCallbackEvent event) {
        // Unregistering on the first event means only one event is handled after each execute; a
        // later event reaches this handler only after another execute.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
