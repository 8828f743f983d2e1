/*
 * The topic part of a news item, with a single cover image field. NewsItemBean writes it with
 * writeParcelable and reads it back with this class's loader and CREATOR.
 */
package com.dravator.basic.dao.model.response.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The topic part of a news item.
 */
public class NewsTopicBean implements Parcelable {

    private String mCoverImg_s;

    public String getMCoverImg_s() {
        return mCoverImg_s;
    }

    public NewsTopicBean() {
    }

    /**
     * Reads the one string that writeToParcel writes. Any new field has to be added to both sides
     * in the same position.
     */
    protected NewsTopicBean(Parcel in) {
        mCoverImg_s = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCoverImg_s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsTopicBean> CREATOR = new Creator<NewsTopicBean>() {
        @Override
        public NewsTopicBean createFromParcel(Parcel in) {
            return new NewsTopicBean(in);
        }

        @Override
        public NewsTopicBean[] newArray(int size) {
            return new NewsTopicBean[size];
        }
    };
}
