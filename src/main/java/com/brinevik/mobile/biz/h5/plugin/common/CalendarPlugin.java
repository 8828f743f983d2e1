/*
 * Handles the datePicker bridge call. execute parses the JSON params and, when a format key is
 * present, replaces calendarFormat with a SimpleDateFormat built from that pattern. The new
 * pattern stays in place for later calls on this plugin. A dismiss listener asks the page to run
 * _hideKeyboard for the stored inputId.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.datapicker.YTDatePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示日期选择框
 */
public class CalendarPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "datePicker";
    private String inputId;
    /**
     * Default pattern; any call that passes format replaces it, and later calls without format
     * keep the last pattern set.
     */
    SimpleDateFormat calendarFormat = new SimpleDateFormat("yyyy-MM-dd");
    private YTYearPicker datePickerDialog;
    private YTDatePicker timePickerDialog;

    // 键盘点击系统关闭，采集代码去隐藏
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // inputId is placed inside single quotes in the script, so the page receives it as a
            // string literal.
            String script = "_hideKeyboard('" + inputId + "')";
            bridge.evaluateJavascript(script);
        }
    };

    public CalendarPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, WVJBResponseCallback cb) {
        try {
            // Stays empty when params has no format key, so the HH:mm check below does not match.
            String format = "";
            JSONObject data = new JSONObject(params);
            if (data.has("format")) {
                format = data.getString("format");
                calendarFormat = new SimpleDateFormat(format);
            }
            if (format.contains("HH:mm")) {

            } else {

            }
        } catch (JSONException e) {
            // Params that are not valid JSON are only logged.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
