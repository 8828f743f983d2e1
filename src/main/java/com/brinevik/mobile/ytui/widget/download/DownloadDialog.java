/*
 * Shows a non-cancellable progress dialog for a download, driven by setProgress values from 0 to
 * 100. Each setProgress call posts its work to a Handler on the calling thread's looper. A value
 * of 0 shows the dialog, values in between update the bar and title and show the dialog if it is
 * hidden, and 100 or more fills the bar and dismisses the dialog. The progress bar and title views
 * are looked up in onCreate and again after each real show, and showing is skipped while the
 * owning activity is finishing.
 */
package com.brinevik.mobile.ytui.widget.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;

import okhttp3.OkHttpClient;

public class DownloadDialog extends Dialog {

    /**
     * %d takes the progress value and %% prints a literal percent sign, so a progress of 42 is
     * shown as 42%.
     */
    private String progressFormat = "下载中（%d%%）";
    private ProgressBar progressBar;
    private TextView titleText;
    private Activity activity;

    /**
     * The context must be an Activity, because each constructor casts it so that isFinishing can
     * be checked later.
     */
    public DownloadDialog(Context context) {
        this(context, R.style.YTBaseDialogStyle);
        activity = (Activity) context;
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    public DownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = (Activity) context;
    }

    /**
     * Left empty so that back presses and touches outside the dialog cannot close it; only
     * dismiss() can close it.
     */
    @Override
    public void cancel() {
        // 下载过程中不允许取消
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_dialog);
        progressBar = (ProgressBar) this.findViewById(R.id.download_dialog_pbar);
        titleText = (TextView) this.findViewById(R.id.download_dialog_txt_title);
    }

    public void setProgress(final int progress) {
        // new Handler() binds to the calling thread's Looper, so setProgress needs a thread that
        // has one, and the update runs later on that thread.
        Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                if (progress == 0) {
                    show();
                    if (getProgressBar(DownloadDialog.this) != null) {
                        getProgressBar(DownloadDialog.this).setProgress(progress);
                        getTitleText(DownloadDialog.this).setText(String.format(getProgressFormat(DownloadDialog.this), 0));
                    }
                } else if (progress >= 100) {
                    // Any value of 100 or more is shown as 100 before the dialog is closed.
                    if (getProgressBar(DownloadDialog.this) != null) {
                        getProgressBar(DownloadDialog.this).setProgress(100);
                        getTitleText(DownloadDialog.this).setText(String.format(getProgressFormat(DownloadDialog.this), 100));
                    }
                    if (isShowing() && !getActivity(DownloadDialog.this).isFinishing()) {
                        dismiss();
                    }
                } else {
                    // Shows the dialog again if a middle value arrives while it is hidden, for
                    // example when the 0 update never came.
                    if (!isShowing() && !getActivity(DownloadDialog.this).isFinishing()) {
                        show();
                    }
                    getProgressBar(DownloadDialog.this).setProgress(progress);
                    getTitleText(DownloadDialog.this).setText(String.format(getProgressFormat(DownloadDialog.this), progress));
                }
            }

        });
    }

    public void setDownloadClient(OkHttpClient client) {

    }

    @Override
    public void show() {
        // Skips showing when the dialog is already visible or the activity is finishing.
        if (!isShowing() && !activity.isFinishing()) {
            super.show();
            // The views are looked up again here because onCreate, which sets the content view,
            // first runs inside super.show().
            progressBar = (ProgressBar) this.findViewById(R.id.download_dialog_pbar);
            titleText = (TextView) this.findViewById(R.id.download_dialog_txt_title);
        }
    }

    public static ProgressBar getProgressBar(DownloadDialog downloadDialog) {
        return downloadDialog.progressBar;
    }

    public static String getProgressFormat(DownloadDialog downloadDialog) {
        return downloadDialog.progressFormat;
    }

    public static TextView getTitleText(DownloadDialog downloadDialog) {
        return downloadDialog.titleText;
    }

    public static Activity getActivity(DownloadDialog downloadDialog) {
        return downloadDialog.activity;
    }
}
