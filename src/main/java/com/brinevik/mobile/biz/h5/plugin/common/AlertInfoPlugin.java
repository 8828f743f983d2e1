/*
 * Shows a native alert for an H5 page. execute parses the JSON params, fills one reused
 * YTAlertDialog and shows it. A button click dismisses the dialog and passes the configured
 * function name back to the page through the response callback. A type of CONFIRM adds a second
 * button with its own function name; any other type clears that button, so an earlier CONFIRM call
 * on the same plugin leaves no cancel button behind.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * . 提示
 */
public class AlertInfoPlugin extends YTBasePlugin {
    /**
     * Identifier returned by pluginName for this plugin.
     */
    private final String PLUGIN_NAME = "alertinfo";
    /**
     * Created on the first execute and reused by later calls, so each call overwrites the title,
     * message and buttons set by the previous one.
     */
    private YTAlertDialog alertDialog;

    public AlertInfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject json = new JSONObject(params);
            // optString yields an empty string for a missing key, so absent fields show as blank
            // text and do not fail the parse.
            final String type = json.optString("type");
            String title = json.optString("title");
            String message = json.optString("msg");
            String okText = json.optString("ok_text");
            final String strOkFunc = json.optString("ok_func");
            if (alertDialog == null) {
                alertDialog = new YTAlertDialog(activity);
            }
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // An empty ok_func means the page gets no notice of the click, though the
                        // dialog still closes.
                        if (!StringUtil.isEmpty(strOkFunc)) {
                            responseCallback.onCallback(strOkFunc);
                        }
                    } catch (Exception e) {
                        Logs.e("Exception", e.getMessage(), e);
                    }
                }
            });
            if ("CONFIRM".equals(type)) {
                String cancelText = json.optString("cancel_text");
                final String strCancelFunc = json.optString("cancel_func");

                alertDialog.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            if (!StringUtil.isEmpty(strCancelFunc)) {
                                responseCallback.onCallback(strCancelFunc);
                            }
                        } catch (Exception e) {
                            Logs.e("Exception", e.getMessage(), e);
                        }
                    }
                });
            } else {
                // Clears any negative button left from an earlier CONFIRM call, because the dialog
                // object is shared across calls.
                alertDialog.setNegativeButton(null, null);
            }
            // Back presses and outside taps cannot close the dialog, so it ends only through a
            // button, and only the buttons report to the page.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (JSONException e) {
            // Malformed params are only logged; no dialog is shown and the page gets no callback.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
