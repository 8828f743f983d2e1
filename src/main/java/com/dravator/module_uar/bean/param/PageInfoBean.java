/*
 * Describes one viewed page and the content on it, and parcels thirteen fields: nine strings, the
 * two ints startTime and duration, then extra and remark. CREATOR builds an empty bean and reads
 * them back in exactly that order, so both sides must change together.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfoBean implements Parcelable {

    public String pageId;
    public String pageName;
    public String pageUrl;
    public String refPageId;
    public String columnId;
    public String columnName;
    public String contentId;
    public String contentTitle;
    public String contentType;
    /**
     * Kept as an int, unlike the String behaviorTime in UserBehaviorInfo and the long sendTime in
     * PushNewsParams; it is parcelled with writeInt.
     */
    public int startTime;//时间戳
    public int duration;//时长
    public String extra;//扩展字段
    public String remark;//描述

    /**
     * Sets only contentId; every other field stays null or 0.
     */
    public PageInfoBean(String contentId) {
        this.contentId = contentId;
    }

    public PageInfoBean() {
    }

    public static final Creator<PageInfoBean> CREATOR = new Creator<PageInfoBean>() {
        @Override
        public PageInfoBean createFromParcel(Parcel source) {
            PageInfoBean bean = new PageInfoBean();
            bean.pageId = source.readString();
            bean.pageName = source.readString();
            bean.pageUrl = source.readString();
            bean.refPageId = source.readString();
            bean.columnId = source.readString();
            bean.columnName = source.readString();
            bean.contentId = source.readString();
            bean.contentTitle = source.readString();
            bean.contentType = source.readString();
            // The two ints sit between contentType and extra, and must be read at that position so
            // the string values after them stay aligned.
            bean.startTime = source.readInt();
            bean.duration = source.readInt();
            bean.extra = source.readString();
            bean.remark = source.readString();
            return bean;
        }

        @Override
        public PageInfoBean[] newArray(int size) {
            return new PageInfoBean[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageId);
        dest.writeString(this.pageName);
        dest.writeString(this.pageUrl);
        dest.writeString(this.refPageId);
        dest.writeString(this.columnId);
        dest.writeString(this.columnName);
        dest.writeString(this.contentId);
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentType);
        dest.writeInt(this.startTime);
        dest.writeInt(this.duration);
        dest.writeString(this.extra);
        dest.writeString(this.remark);
    }
}
