package com.brinevik.mobile.biz.h5.listener;

/**
 * The container screen's loading dialog.
 */
public interface ProgressDialogListener {

    /** Shows the dialog with the message, or the default text when it is null. */
    void showProgressDialog(String message);

    void dismissProgressDialog();
}
