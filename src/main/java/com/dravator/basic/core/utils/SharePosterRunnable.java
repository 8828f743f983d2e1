package com.dravator.basic.core.utils;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.dravator.basic.dao.model.others.SharePosterBean;

/**
 * Draws a poster's laid-out view into its finished image and hands it to the poster helper, unless
 * the screen has gone or there is no helper.
 */
public class SharePosterRunnable implements Runnable {

    private final Activity activity;
    private final View view;
    private final SharePosterHelper posterHelper;
    private final SharePosterBean poster;

    public SharePosterRunnable(Activity activity, View view, SharePosterHelper posterHelper, SharePosterBean poster) {
        this.activity = activity;
        this.view = view;
        this.posterHelper = posterHelper;
        this.poster = poster;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || posterHelper == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        posterHelper.onPosterReady(poster, ImageUtils.view2Bitmap(view));
    }
}
