/*
 * Holds a pushed news item, with its ids, text, int status and long send time. It parcels the item
 * after the base class fields, in the order CREATOR reads them.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNewsParams extends UarBaseParams {
    public String userId;
    public String appKey;
    public String newsId;
    public String channelId;
    public String title;
    public String content;
    public int status;
    public long sendTime;

    /**
     * Two status codes, 1 and 2, declared beside the int status field; nothing in this class
     * checks status against them.
     */
    public static final int LAUNCHING = 1;
    public static final int  LAUNCHED = 2;

    public static final Parcelable.Creator<PushNewsParams> CREATOR = new Parcelable.Creator<PushNewsParams>() {
        @Override
        public PushNewsParams createFromParcel(Parcel source) {
            PushNewsParams params = new PushNewsParams(source);
            params.userId = source.readString();
            params.appKey = source.readString();
            params.newsId = source.readString();
            params.channelId = source.readString();
            params.title = source.readString();
            params.content = source.readString();
            params.status = source.readInt();
            // sendTime travels as a long, written with writeLong as the last value.
            params.sendTime = source.readLong();
            return params;
        }

        @Override
        public PushNewsParams[] newArray(int size) {
            return new PushNewsParams[size];
        }
    };

    public PushNewsParams(Parcel in) {
        super(in);
    }

    /**
     * Fields start null or 0 until set, and a status of 0 matches neither declared code.
     */
    public PushNewsParams() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        dest.writeString(this.appKey);
        dest.writeString(this.newsId);
        dest.writeString(this.channelId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeLong(this.sendTime);
    }
}
