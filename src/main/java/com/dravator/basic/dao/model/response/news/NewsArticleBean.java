package com.dravator.basic.dao.model.response.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The article part of a news item.
 */
public class NewsArticleBean implements Parcelable {

    private int linkType;
    private double payAmount;
    private String title;
    private String shareUrl;
    private String publishTime;
    private String sharePoster;
    private String coverImg;
    private int listPattern;

    public int getLinkType() {
        return linkType;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getTitle() {
        return title;
    }

    /** The page address that a share of this item links to. */
    public String getShareUrl() {
        return shareUrl;
    }

    /** The day it was published ("yyyy-MM-dd ..."), for a share poster. */
    public String getPublishTime() {
        return publishTime;
    }

    /** The picture of its big share poster. */
    public String getSharePoster() {
        return sharePoster;
    }

    public String getCoverImg() {
        return coverImg;
    }

    /** The style of the list that it is shown in. */
    public int getListPattern() {
        return listPattern;
    }

    public NewsArticleBean() {
    }

    protected NewsArticleBean(Parcel in) {
        linkType = in.readInt();
        payAmount = in.readDouble();
        title = in.readString();
        shareUrl = in.readString();
        publishTime = in.readString();
        sharePoster = in.readString();
        coverImg = in.readString();
        listPattern = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linkType);
        dest.writeDouble(payAmount);
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeString(publishTime);
        dest.writeString(sharePoster);
        dest.writeString(coverImg);
        dest.writeInt(listPattern);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsArticleBean> CREATOR = new Creator<NewsArticleBean>() {
        @Override
        public NewsArticleBean createFromParcel(Parcel in) {
            return new NewsArticleBean(in);
        }

        @Override
        public NewsArticleBean[] newArray(int size) {
            return new NewsArticleBean[size];
        }
    };
}
