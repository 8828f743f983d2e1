package com.branotor.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The page's side of the JS bridge: sends a message as the page's bridge script does (a queue URL,
 * then the queue returned under the scheme ytscheme://) and reads the script the bridge ran last.
 */
public final class Bridge {

    private static int queue;

    private Bridge() {
    }

    /** message: {"handlerName":..., "data":...} or an array of them. */
    public static String send(WebView webView, String message) {
        try {
            String queueJson = message.trim().startsWith("[") ? message : new JSONArray().put(new JSONObject(message)).toString();
            String id = "q" + (++queue);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/" + id);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "ytscheme://return/" + id + "/" + URLEncoder.encode(queueJson, "UTF-8").replace("+", "%20"));
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(webView).getLastEvaluatedJavascript();
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String call(WebView webView, String handlerName, String data) {
        try {
            return send(webView, new JSONObject().put("handlerName", handlerName).put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
