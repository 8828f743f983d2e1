package com.brinevik.android.widget.keyboard.util;

import android.content.Context;

public class ScreenUtils2 {

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
