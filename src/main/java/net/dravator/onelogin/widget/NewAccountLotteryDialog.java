/*
 * Builds the lottery dialog in code: a FrameLayout holding a full-size WebView that loads the
 * given URL with JavaScript on, and an ImageView close button that dismisses the dialog.
 */
package net.dravator.onelogin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.dravator.onelogin.R;

/**
 * The new user's lottery: the lottery page, with a close button.
 */
public class NewAccountLotteryDialog extends Dialog {

    public NewAccountLotteryDialog(Activity activity, String lotteryUrl) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        WebView page = new WebView(activity);
        page.getSettings().setJavaScriptEnabled(true);
        page.loadUrl(lotteryUrl);
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(activity);
        close.setId(R.id.iv_lottery_close);
        close.setImageResource(R.drawable.ic_share_close);
        close.setOnClickListener(v -> dismiss());
        // The close button is added after the WebView, so it is drawn above the page. TOP|END puts
        // it at the top right in left-to-right layouts and the top left in right-to-left ones.
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(content);
    }
}
