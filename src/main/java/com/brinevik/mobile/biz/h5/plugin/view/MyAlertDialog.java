package com.brinevik.mobile.biz.h5.plugin.view;

import android.content.Context;

/**
 * The two-button alert of the showAlert plugin: MyJumpAlertDialog without clickable ranges.
 */
public class MyAlertDialog extends MyJumpAlertDialog {

    public MyAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends MyJumpAlertDialog.Builder {

        public Builder(Context context) {
            super(context, null);
        }
    }
}
