package com.dravator.basic.core.utils;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravator.basic.dao.model.response.news.NewsItemBean;

/**
 * Opens the app's screens by their routes.
 */
public class ARouterUtils {

    /** Opens a news item's detail screen (route /news/newsDetail), with the item and any extras. */
    public static void startNewsDetail(Context context, NewsItemBean item, Bundle extras) {
        ARouter.getInstance().build("/news/newsDetail").with(extras).withParcelable("newsItem", item).navigation(context);
    }
}
