/*
 * Asks a yes/no question in a dialog and, on yes, dials the number directly with an ACTION_CALL
 * intent.
 */
package com.brinevik.mobile.ytui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.mobile.framework.utils.validate.ValidateTools;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

public class PhoneCallTool {
    /**
     * Returns null and shows nothing when the number, with hyphens removed, fails
     * ValidateTools.isNumOnly; otherwise it shows the dialog and returns it.
     */
    public static final Dialog showCallDialog(final Context context, final String str) {
        String replace = str.replace("-", "");
        if (!ValidateTools.isNumOnly(replace)) {
            return null;
        }
        YTAlertDialog message = new YTAlertDialog(context).setMessage("是否拨号？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The URI uses the original string, hyphens included; ACTION_CALL only places the
                // call if the app holds the CALL_PHONE permission.
                Uri parse = Uri.parse("tel:" + str);
                context.startActivity(new Intent("android.intent.action.CALL", parse));
            }
        });
        message.show();
        return message;
    }
}
