/*
 * Builds in code, with no layout file, a dialog of a spinner above a message. showDialog keeps a
 * single static reference, so at most one tracked dialog is open: each new one first closes the
 * previous one, and dismissDialog closes it and clears the reference.
 */
package com.dravator.basic.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "working" dialog with a message. showDialog keeps the one it shows, so that
 * dismissDialog can close it later.
 */
public class LoadingDialog {

    private static Dialog current;

    public static Dialog create(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp in pixels: at density 2.0 the padding is 48 px on every side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        // Runs when the user cancels the dialog, for example with back, which setCancelable allows
        // only when cancelable is true; closing it through dismissDialog does not call it.
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    public static Dialog showDialog(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        dismissDialog();
        current = create(activity, message, cancelable, onCancel);
        current.show();
        return current;
    }

    public static void dismissDialog() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        // Cleared even when the dialog was already closed, so the static field does not keep the
        // dialog and its activity alive.
        current = null;
    }
}
