/*
 * Base dialog that inflates a layout, wires optional confirm and cancel views to a
 * DialogClickListener, and counts nested show calls. Both constructors set the content view, look
 * up the two buttons and attach their click handlers in that order. A subclass layout therefore
 * only needs views with the dialog_btn_confirm and dialog_btn_cancel ids. Each click dismisses
 * before notifying the listener, which is read at click time, so setDialogClickListener may be
 * called after construction.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.ytui.widget.dialog.listener.DialogClickListener;

public class YTBaseDialog extends Dialog {

    /**
     * Counts show calls not yet matched by a dismiss; the window opens on the first show and
     * closes when the count returns to zero.
     */
    private int showCount = 0;
    protected View confirmButton;
    protected View cancelButton;
    protected DialogClickListener clickListener;
    private long layoutId;

    public YTBaseDialog(Context context) {
        // The style id is an int, so this reaches the private constructor, which uses
        // default_dialog as the layout.
        this(context, R.style.YTBaseDialogStyle);
    }

    public YTBaseDialog(Context context, long layoutId) {
        super(context, R.style.YTBaseDialogStyle);
        this.layoutId = layoutId;
        setContentView(getContentLayout());
        bindViews();
        initExtra();
        bindClickListeners();
    }

    private YTBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        layoutId = R.layout.default_dialog;
        setContentView(getContentLayout());
        bindViews();
        initExtra();
        bindClickListeners();
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.dialog_btn_confirm);
        cancelButton = findViewById(R.id.dialog_btn_cancel);
    }

    private void initExtra() {

    }

    private void bindClickListeners() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YTBaseDialog.this.dismiss();
                    if (clickListener != null) {
                        clickListener.onConfirmClick();
                    }
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YTBaseDialog.this.dismiss();
                    if (clickListener != null) {
                        clickListener.onCancelClick();
                    }
                }
            });
        }
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void show() {
        // Example: show, show, dismiss leaves showCount at 1 and the dialog visible; a second
        // dismiss closes it.
        if (showCount == 0) {
            super.show();
        }
        showCount++;
    }

    @Override
    public void dismiss() {
        // Clamped at zero so extra dismiss calls cannot push the count negative and stop the next
        // show from opening the window.
        showCount--;
        if (showCount < 0) {
            showCount = 0;
        }
        if (showCount == 0) {
            super.dismiss();
        }
    }

    /**
     * 填充布局
     */
    public int getContentLayout() {
        return (int) layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window as wide as the display.
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        this.getWindow().setAttributes(lp);
    }

}
