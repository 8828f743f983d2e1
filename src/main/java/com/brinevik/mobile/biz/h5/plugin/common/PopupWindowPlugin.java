/*
 * Shows a list dialog built from entries the web page sends. Each entry's func name is returned
 * through the response callback when the user picks that entry. Cancelling sends no reply.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.WebOperatorVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>方法名称：弹框(showPopupWindow)</p>
 * <p>参数：params:[{name:'呼叫热线',func:'hotline'}]</p>
 */
public class PopupWindowPlugin extends YTBasePlugin {


    private final String PLUGIN_NAME = "showPopupWindow";

    public PopupWindowPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {

        try {
            ArrayList<WebOperatorVo> operatorVoList = new ArrayList<>();

            // params must be a JSON array of {name, func} objects; getString throws if either key
            // is missing, so one bad entry stops the dialog and the error is only logged. An empty
            // array still shows the dialog with no entries.
            JSONArray jsonArray = new JSONArray(params);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String func = jsonObject.getString("func");
                WebOperatorVo vo = new WebOperatorVo(name, func);
                operatorVoList.add(vo);
            }

            OperatorDialog operatorDialog = new OperatorDialog(activity, operatorVoList, new OperatorDialog.OperatorListener<WebOperatorVo>() {
                @Override
                public void onSelectOperator(WebOperatorVo operator) {
                    // The reply is the chosen entry's func string, e.g. picking the entry whose
                    // func is 'hotline' sends "hotline".
                    responseCallback.onCallback(operator.getFunc());
                }

                @Override
                public void onCancel() {

                }
            });
            operatorDialog.showDialog();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
