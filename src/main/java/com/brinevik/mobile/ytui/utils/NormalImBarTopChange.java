package com.brinevik.mobile.ytui.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps a top bar clear of the status bar: the view gets the status bar's height as top padding.
 */
public class NormalImBarTopChange {

    public static void changNormalTopView(Activity activity, View view) {
        if (view == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
