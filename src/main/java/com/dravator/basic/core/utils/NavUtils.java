package com.dravator.basic.core.utils;

import android.content.Intent;
import android.graphics.Color;

import com.blankj.utilcode.util.Utils;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.basic.dao.model.response.news.ActivityCountdownResult;

import net.dravator.uniplugin.o2o.ActivityLinkActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens pages of the news side.
 */
public class NavUtils {

    /**
     * Opens an activity's page (its link) in the activity screen, in the site's theme colour; a
     * shareable page offers the social channels.
     */
    public static void toActivityPage(ActivityCountdownResult.ActivityBean bean, boolean shareable) {
        Intent intent = new Intent(Utils.getApp(), ActivityLinkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("activityUrl", bean.getLinkUrl())
                .putExtra("themeColor", String.format("#%06X", AppThemeInstance.getInstance().getAppThemeColor() & 0xFFFFFF));
        if (shareable) {
            intent.putStringArrayListExtra("shareTypes", new ArrayList<>(Arrays.asList("wechat", "wechatMoment", "QQ", "qZone", "sina")));
        }
        Utils.getApp().startActivity(intent);
    }
}
