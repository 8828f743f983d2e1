package com.dravator.basic.dao.model.others;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dravator.basic.dao.model.response.news.NewsArticleBean;
import com.dravator.basic.dao.model.response.subscribe.MediaBean;

/**
 * What a share sends: the item's title and the page it links to; for a poster also its picture
 * (or the cover), its day ("yyyy-MM-dd"), a QR code made beforehand, and the list style it comes
 * from; for a video item, its video.
 */
public class ShareInfo {

    private final String shareTitle;
    private final String shareUrl;
    private String pubTime;
    private transient Bitmap bitmap;
    private String sharePoster;
    private String coverImg;
    private int listPattern;
    private String videoUrl;

    public ShareInfo(String shareTitle, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    public static ShareInfo getShareInfo(MediaBean bean) {
        ShareInfo info = new ShareInfo(bean.getTitle(), bean.getShareUrl());
        info.setPoster(bean.getPublishTime(), bean.getSharePoster(), bean.getCoverImg(), bean.getListPattern());
        info.videoUrl = bean.getVideoUrl();
        return info;
    }

    /** An article's share; an item with neither article nor media part shares nothing but the app. */
    public static ShareInfo getShareInfo(NewsArticleBean bean) {
        if (bean == null) {
            return new ShareInfo(null, null);
        }
        ShareInfo info = new ShareInfo(bean.getTitle(), bean.getShareUrl());
        info.setPoster(bean.getPublishTime(), bean.getSharePoster(), bean.getCoverImg(), bean.getListPattern());
        return info;
    }

    private void setPoster(String pubTime, String sharePoster, String coverImg, int listPattern) {
        this.pubTime = pubTime;
        this.sharePoster = sharePoster;
        this.coverImg = coverImg;
        this.listPattern = listPattern;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /** The link without its "detail" parameter, which only the app's own detail pages read. */
    public String getRemoveDetailParamShareUrl() {
        if (shareUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(shareUrl);
        Uri.Builder link = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("detail")) {
                for (String value : uri.getQueryParameters(name)) {
                    link.appendQueryParameter(name, value);
                }
            }
        }
        return link.build().toString();
    }

    public String getPubTime() {
        return pubTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getSharePoster() {
        return sharePoster;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getmListPattern() {
        return listPattern;
    }

    /** The video of a video item, which the share menu can save. */
    public String getVideoUrl() {
        return videoUrl;
    }
}
