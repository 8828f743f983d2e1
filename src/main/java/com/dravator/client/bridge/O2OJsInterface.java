package com.dravator.client.bridge;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.dravator.client.auto.AutoLoginParams;
import com.dravator.client.bridge.data.ShareData;
import com.dravator.client.ui.fragment.AbsBaseFragment;
import com.dravator.client.ui.fragment.AbsClientFragment;
import com.dravator.client.utils.BitmapUtils;

import app.uniapp.callback.WeakPostImageCallback;

/**
 * The bridge a client page calls as window.O2OClient: each call goes to the fragment's hook on the
 * main thread. nativeCallJS hands an action to the page's window.nativeCallJS. An activity page's
 * window.O2OClient is a {@link Login}, which has doLogin only.
 */
public class O2OJsInterface {

    public static final String NAME = "O2OClient";

    private final AbsClientFragment fragment;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Login login;

    public O2OJsInterface(AbsClientFragment fragment) {
        this.fragment = fragment;
        login = new Login(fragment);
    }

    /** The page's sign-in request, which every page can make: it goes to the fragment's doLogin. */
    public static class Login {
        private final AbsBaseFragment fragment;
        private final Handler main = new Handler(Looper.getMainLooper());

        public Login(AbsBaseFragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void doLogin(String paramsJson) {
            AutoLoginParams params = JSON.parseObject(paramsJson, AutoLoginParams.class);
            main.post(() -> fragment.doLogin(params));
        }
    }

    @JavascriptInterface
    public void share(String shareJson) {
        ShareData data = JSON.parseObject(shareJson, ShareData.class);
        main.post(() -> fragment.share(data, new WeakPostImageCallback(this)));
    }

    /** The poster the page drew, as a data URI of an image. */
    @JavascriptInterface
    public void sharePostImage(String posterBase64) {
        Bitmap bitmap = BitmapUtils.base64ToBitmap(posterBase64);
        main.post(() -> fragment.sharePostImage(posterBase64, bitmap));
    }

    @JavascriptInterface
    public void doLogin(String paramsJson) {
        login.doLogin(paramsJson);
    }

    @JavascriptInterface
    public void getUserId() {
        main.post(() -> fragment.getUserId(userId -> {
            JsEntity entity = new JsEntity();
            entity.setActionName("setUserId");
            entity.setData(userId);
            nativeCallJS(entity);
        }));
    }

    @JavascriptInterface
    public void getLocation() {
        main.post(() -> fragment.getLocation((latitude, longitude) -> {
            JsEntity entity = new JsEntity();
            entity.setActionName("setLocation");
            entity.setData(new double[]{latitude, longitude});
            nativeCallJS(entity);
        }));
    }

    public void nativeCallJS(JsEntity entity) {
        String script = "javascript:window.nativeCallJS && window.nativeCallJS(" + JSON.toJSONString(entity) + ")";
        main.post(() -> {
            if (fragment.webView != null) {
                fragment.webView.evaluateJavascript(script, null);
            }
        });
    }
}
