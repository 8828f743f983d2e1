/*
 * Builds one non-cancelable AlertDialog up front and forwards its two buttons to the listener.
 * Callers then only show or dismiss it.
 */
package com.dravator.basic.core.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.dravator.basic.core.R;

/**
 * Asks whether to give up what was recorded.
 */
public class LiveConfirmPopView {

    public interface OnConfirmClickListener {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialog dialog;

    /**
     * With setCancelable(false), Back and outside touches leave the dialog open, so it closes only
     * through a button (AlertDialog dismisses itself then) or dismiss(). The listener is called
     * from the button lambdas and must be non-null by then.
     */
    public LiveConfirmPopView(Context context, OnConfirmClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.record_give_up)
                .setCancelable(false)
                .setPositiveButton(R.string.record_give_up_confirm, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.record_give_up_cancel, (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
