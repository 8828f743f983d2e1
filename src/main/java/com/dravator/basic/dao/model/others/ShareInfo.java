package com.dravator.basic.dao.model.others;

import com.dravator.basic.dao.model.response.news.NewsArticleBean;
import com.dravator.basic.dao.model.response.subscribe.MediaBean;

/**
 * What a share sends: the item's title and the page it links to.
 */
public class ShareInfo {

    private final String title;
    private final String url;

    public ShareInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static ShareInfo getShareInfo(MediaBean bean) {
        return new ShareInfo(bean.getTitle(), bean.getShareUrl());
    }

    /** An article's share; an item with neither article nor media part shares nothing but the app. */
    public static ShareInfo getShareInfo(NewsArticleBean bean) {
        return bean == null ? new ShareInfo(null, null) : new ShareInfo(bean.getTitle(), bean.getShareUrl());
    }
}
