package com.branotor.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A bank H5 page open in WebViewActivity, as ZjnxSdk opens it, and the page's side of its bridge.
 */
public final class H5Page {

    public static final String URL = "http://127.0.0.1:18931/h5/index.html";

    public final Activity activity;
    public final WebView webView;

    private H5Page(Activity activity) {
        this.activity = activity;
        this.webView = Screens.find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static H5Page open() {
        return open(WebViewActivity.class, new Intent().putExtra("URL", URL));
    }

    public static H5Page open(Class<? extends Activity> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return new H5Page(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Calls the plugin as the page does; returns the script the bridge ran last. */
    public String call(String plugin, String data) {
        return Bridge.call(webView, plugin, data);
    }

    public String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the first view in the latest dialog whose text contains the given text. */
    public static void clickInDialog(String text) {
        Screens.withText(dialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
