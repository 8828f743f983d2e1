/*
 * Turns a window grey by giving its decor view a hardware layer whose paint carries a
 * zero-saturation colour filter. A lazily created shared instance holds the switch that
 * applyGrayIfEnabled reads before applying it.
 */
package com.dravator.basic.common.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

public class GraySetting {

    public volatile static GraySetting instance;
    public boolean grayEnabled; //控制灰度模式
    public boolean grayApplied = false;

    public static GraySetting getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check see only a
        // fully built object. The second check inside the lock stops two threads that both passed
        // the first from each creating one.
        if (instance == null) {
            synchronized (GraySetting.class) {
                if (instance == null) {
                    instance = new GraySetting();
                }
            }
        }
        return instance;
    }

    /**
     * 设置Window为灰度模式
     *
     * @param window 需要设置灰度的窗口
     */
    public static void applyGray(Window window) {
        if (window == null) return;
        Runnable gray = () -> {
            Paint graypaint = new Paint();
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setSaturation(0);
            graypaint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
            View decorView = window.getDecorView();
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, graypaint);
        };

        // 主线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            gray.run();
        } else {
            new Handler(Looper.getMainLooper()).post(gray);
        }
    }

    /**
     * 根据开关状态决定是否应用灰色
     */
    public final void applyGrayIfEnabled(Window window) {
        if (grayEnabled) {
            applyGray(window);
        }
    }
}
