/*
 * Shows a two-button confirm dialog for an H5 page. execute parses the JSON params, fills one
 * reused YTAlertDialog with a title, a message and OK and cancel buttons, then shows it. Each
 * button dismisses the dialog and, when its function name is non-empty, sends that name back to
 * the page through the response callback. The page thereby learns which choice was made.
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
public class ConfirmPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "confirm";
    /**
     * Created on the first execute and reused, so each call overwrites the texts and listeners of
     * the previous one.
     */
    private YTAlertDialog alertDialog;

    public ConfirmPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject json = new JSONObject(params);
            String title = json.optString("title");
            String message = json.optString("msg");
            String okText = json.optString("ok_text");
            // Captured as final so the click listener can send it after execute has returned.
            final String strOkFunc = json.optString("ok_func");

            String cancelText = json.optString("cancel_text");
            // Read together with the OK fields because both buttons are always set on this dialog.
            final String strCancelFunc = json.optString("cancel_func");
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
                        // An empty function name closes the dialog without notifying the page.
                        if (!StringUtil.isEmpty(strOkFunc)) {
                            responseCallback.onCallback(strOkFunc);
                        }
                    } catch (Exception e) {
                        Logs.e("Exception", e.getMessage(), e);
                    }
                }
            });
            // Always set, so every confirm shows both buttons even when cancel_text is missing and
            // the label is blank.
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
            // The dialog cannot be dismissed by back or outside taps, leaving the two buttons as
            // the only exits.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (JSONException e) {
            // Malformed params are only logged; no dialog appears and the page gets no reply.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
