package com.dravator.basic.dao.model.response.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio or video part of a news item.
 */
public class MediaBean implements Parcelable {

    private int linkType;
    private double price;
    private String title;
    private String shareUrl;
    private String publishTime;
    private String sharePoster;
    private String coverImg;
    private int listPattern;
    private String videoUrl;

    public int getLinkType() {
        return linkType;
    }

    public double getPrice() {
        return price;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        linkType = in.readInt();
        price = in.readDouble();
        title = in.readString();
        shareUrl = in.readString();
        publishTime = in.readString();
        sharePoster = in.readString();
        coverImg = in.readString();
        listPattern = in.readInt();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linkType);
        dest.writeDouble(price);
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeString(publishTime);
        dest.writeString(sharePoster);
        dest.writeString(coverImg);
        dest.writeInt(listPattern);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
