/*
 * Shows short toasts with the application context; each one is posted to the main looper's
 * handler, so background callbacks such as download results may call it.
 */
package com.dravator.basic.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread.
 */
public class HToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToastRes(int resId) {
        showToast(Utils.getApp().getString(resId));
    }
}
