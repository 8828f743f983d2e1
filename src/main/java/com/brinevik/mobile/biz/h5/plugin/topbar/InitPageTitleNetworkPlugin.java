/*
 * Registers a "reloadNetworkMaskHeader" bridge plugin that configures a YTWebTopBarNetworkManage
 * from page parameters: the title, a left-button flag, a logo switch, and the function to call
 * when the left button is clicked. setTopBarManage must run before execute; if no manager is set,
 * the parsed values are dropped without any callback or log.
 */
package com.brinevik.mobile.biz.h5.plugin.topbar;

import android.app.Activity;
import android.view.View;

import com.brinevik.mobile.biz.h5.container.YTWebTopBarNetworkManage;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPageTitleNetworkPlugin extends YTBasePlugin {

    public InitPageTitleNetworkPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    private final String PLUGIN_NAME = "reloadNetworkMaskHeader";
    private YTWebTopBarNetworkManage topBarManage; // topBar的管理类

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, final WVJBResponseCallback resonseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing Title becomes "无标题", and a missing ShowLogo reads as 0 through optInt.
            final String title = jsonObject.optString("Title", "无标题");
            final String leftButton = jsonObject.optString("Flag");
            final int showIcon = jsonObject.optInt("ShowLogo");
            final String leftJsFunc = jsonObject.optString("BouncedCallBack");
            boolean showLogo = true;
            if (showIcon == 0) {
                showLogo = false;
            } else if (showIcon == 1) {
                showLogo = true;
            }

            if (topBarManage != null) {
                topBarManage.setResponseCallback(resonseCallback);
                topBarManage.initTopBarTitle(title);
                // The raw ShowLogo integer is passed to the manager unchanged.
                topBarManage.setTitleImg(showIcon);// 设置标题图片
                topBarManage.setLeftJsFunc(leftJsFunc);
                // The listener captures this call's leftJsFunc and callback, so each execute
                // installs a listener bound to the newest values.
                topBarManage.setLeftImg(leftButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resonseCallback.onCallback(leftJsFunc);
                    }
                });
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public void setTopBarManage(YTWebTopBarNetworkManage topBarManage) {
        this.topBarManage = topBarManage;
    }

}
