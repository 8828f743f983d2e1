/*
 * Shows an alert dialog with an optional title, an optional message and up to two buttons,
 * inflated from a layout id that defaults to yt_custom_alert_dialog. The constructors set the
 * content view and look up the button and text views at once, so the chained text setters update
 * the screen immediately. The button setters only record text and listeners, which bindButtons
 * applies when show() runs, so they must be called before show() to take effect. A click on either
 * button dismisses the dialog first and then passes it to the stored listener, with 1 for confirm
 * and 0 for cancel.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.R;

public class YTAlertDialog extends Dialog {

    protected Button confirmButton;

    protected Button cancelButton;

    /**
     * Kept as a long to match the public layout constructor; getContentLayout narrows it back to
     * an int resource id.
     */
    private long layoutId = R.layout.yt_custom_alert_dialog;
    private CharSequence title, positiveText, negativeText;
    private OnClickListener positiveListener, negativeListener;
    /**
     * Set by the button setters and read only by bindButtons when the dialog is shown.
     */
    boolean hasPositiveButton = false;
    boolean hasNegativeButton = false;
    private TextView messageView;
    private TextView titleView;

    /**
     * R.style.YTBaseDialogStyle is an int, so this call resolves to the private theme constructor,
     * which keeps the default layout.
     */
    public YTAlertDialog(Context context) {
        this(context, R.style.YTBaseDialogStyle);
    }

    /**
     * The layout should contain the ids that initView looks up; any that are missing stay null,
     * and the setters that need them then do nothing.
     */
    public YTAlertDialog(Context context, long layoutId) {
        super(context, R.style.YTBaseDialogStyle);
        this.layoutId = layoutId;
        setContentView(getContentLayout());
        initView();
        initData();
    }

    private YTAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getContentLayout());
        initView();
        initData();
    }

    /**
     * A null title leaves the current text unchanged; this overload returns this so calls can be
     * chained.
     */
    public YTAlertDialog setTitle(String title) {
        if (title != null && titleView != null) {
            titleView.setText(title);
        }

        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title falls back to the yt_alert_defalut_title string; nothing happens when the
        // layout has no title view.
        if (titleView != null) {
            this.title = title;
            titleView.setText(title == null ? getResString(R.string.yt_alert_defalut_title) : title);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (titleView != null) {
            // getResString gives null for an unknown id, and that null also shows the default
            // title.
            this.title = getResString(resId);
            titleView.setText(title == null ? getResString(R.string.yt_alert_defalut_title) : title);
        }
    }

    public YTAlertDialog setMessage(int resId) {
        if (messageView != null) {
            // An unknown id gives null, which is shown as empty text.
            CharSequence text = getResString(resId);
            messageView.setText(text == null ? "" : text);
        }
        return this;
    }

    public YTAlertDialog setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text == null ? "" : text);
        }
        return this;
    }

    /**
     * Returns null instead of throwing when the id is not found, so callers treat a missing
     * resource like a missing value.
     */
    private CharSequence getResString(int resId) {
        try {
            return getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public YTAlertDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.negativeText = getResString(resId);
        // A button counts as present if it has text or a listener. For example, a valid text id
        // with a null listener still shows a button, and that button only dismisses.
        hasNegativeButton = negativeText != null || listener != null;
        this.negativeListener = listener;
        return this;
    }

    public YTAlertDialog setNegativeButton(CharSequence content, DialogInterface.OnClickListener listener) {
        hasNegativeButton = content != null || listener != null;
        this.negativeText = content;
        this.negativeListener = listener;
        return this;
    }

    public YTAlertDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.positiveText = getResString(resId);
        hasPositiveButton = positiveText != null || listener != null;
        this.positiveListener = listener;
        return this;
    }

    public YTAlertDialog setPositiveButton(CharSequence content, DialogInterface.OnClickListener listener) {
        hasPositiveButton = content != null || listener != null;
        this.positiveText = content;
        this.positiveListener = listener;
        return this;
    }

    /**
     * 填充布局
     */
    public int getContentLayout() {
        return (int) layoutId;
    }

    /**
     * 查找视图
     */
    public void initView() {
        // Missing ids give null; the setters and bindButtons check for null before using these
        // views.
        confirmButton = (Button) this.findViewById(R.id.dialog_btn_confirm);
        cancelButton = (Button) this.findViewById(R.id.dialog_btn_cancel);
        messageView = (TextView) this.findViewById(R.id.tv_yt_alert_msg);
        titleView = (TextView) this.findViewById(R.id.tv_yt_alert_title);
    }

    public void initData() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the dialog window to the full display width when the dialog is first created,
        // before it appears.
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        this.getWindow().setAttributes(lp);
    }

    /**
     * 设置提示语文字的对齐方式
     *
     * @param gravity
     */
    public YTAlertDialog setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 绑定按钮
     */
    private void bindButtons() {
        // buttonCount and firstButton pick the backgrounds at the end: one visible button gets the
        // one-button shape, and two get the separate cancel and positive shapes.
        int buttonCount = 0;
        View firstButton = null;
        if (confirmButton != null) {
            if (hasPositiveButton) {
                confirmButton.setVisibility(View.VISIBLE);
                ++buttonCount;
                firstButton = confirmButton;
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses before calling the listener, so the listener runs on an
                        // already closed dialog.
                        YTAlertDialog.this.dismiss();
                        if (getPositiveListener(YTAlertDialog.this) != null) {
                            getPositiveListener(YTAlertDialog.this).onClick(YTAlertDialog.this, 1);
                        }
                    }
                });
                if (positiveText != null) {
                    confirmButton.setText(positiveText);
                }
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }

        if (cancelButton != null) {
            // Cancel is hidden only when a positive button alone was set. A dialog with no buttons
            // configured still shows cancel, with its layout text and a click that only dismisses.
            if (hasPositiveButton && !hasNegativeButton) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                ++buttonCount;
                firstButton = cancelButton;
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        YTAlertDialog.this.dismiss();
                        if (getNegativeListener(YTAlertDialog.this) != null) {
                            getNegativeListener(YTAlertDialog.this).onClick(YTAlertDialog.this, 0);
                        }
                    }
                });
                if (negativeText != null) {
                    cancelButton.setText(negativeText);
                }
            }
        }
        // A count of 2 is reached only when both button views are non-null and visible; with a
        // count of zero no background is changed.
        switch (buttonCount) {
            case 1:
                if (firstButton != null) {
                    firstButton.setBackgroundResource(R.drawable.yt_alertdialog_one_btn_bg_shap);
                }
                break;
            case 2:
                cancelButton.setBackgroundResource(R.drawable.yt_alertdialog_cancel_bg_shap);
                confirmButton.setBackgroundResource(R.drawable.yt_alertdialog_positive_bg_shap);
                break;
            default:
                break;
        }

    }


    @Override
    public void show() {
        // Buttons are bound again on every show, so setter calls made between shows take effect on
        // the next one.
        bindButtons();
        // An exception thrown while showing the window is logged and not rethrown.
        try {
            super.show();
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * The click handlers call these static accessors when the button is clicked, so a listener
     * replaced after show() is the one that runs.
     */
    public static OnClickListener getNegativeListener(YTAlertDialog alertDialog) {
        return alertDialog.negativeListener;
    }

    public static OnClickListener getPositiveListener(YTAlertDialog alertDialog) {
        return alertDialog.positiveListener;
    }
}
