package com.dravator.basic.common.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravator.basic.common.service.statistic.TMStatisticsService;

/**
 * The app's statistics events, sent through the statistics provider when one is installed.
 */
public class AppStatisticUtils {

    private static final AppStatisticUtils INSTANCE = new AppStatisticUtils();

    public static AppStatisticUtils getInstance() {
        return INSTANCE;
    }

    public void search(String keyword) {
        TMStatisticsService service = ARouter.getInstance().navigation(TMStatisticsService.class);
        if (service != null) {
            service.search(keyword);
        }
    }
}
