/*
 * Looks up the statistics service through ARouter and reports a login with the application
 * context.
 */
package com.dravator.basic.core.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.dravator.basic.common.service.statistic.TMStatisticsService;

/**
 * User-behaviour reports.
 */
public class UarStatisticsUtils {

    /** Reports that the user signed in. */
    public static void reportLogin() {
        TMStatisticsService service = ARouter.getInstance().navigation(TMStatisticsService.class);
        // When ARouter finds no provider, the login goes unreported and nothing throws.
        if (service != null) {
            service.login(Utils.getApp());
        }
    }
}
