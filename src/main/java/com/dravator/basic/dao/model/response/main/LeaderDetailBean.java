/*
 * Tells the leader-news screen which leader's news to load. This class has getters but no setters,
 * so its fields are filled by the Parcel constructor. The Parcel constructor and writeToParcel
 * copy the same four fields in the same order.
 */
package com.dravator.basic.dao.model.response.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A leader whose news is listed: by label code, or (source 2) from a channel.
 */
public class LeaderDetailBean implements Parcelable {

    /**
     * When source is 2, channelId and channelCode name the channel. Otherwise code is the label
     * code.
     */
    private int source;
    private String code;
    private String channelId;
    private String channelCode;

    public int getSource() {
        return source;
    }

    public String getCode() {
        return code;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public LeaderDetailBean() {
    }

    /**
     * Reads int, string, string, string, in the order writeToParcel writes them. If one side
     * changes and the other does not, the values land in the wrong fields.
     */
    protected LeaderDetailBean(Parcel in) {
        source = in.readInt();
        code = in.readString();
        channelId = in.readString();
        channelCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source);
        dest.writeString(code);
        dest.writeString(channelId);
        dest.writeString(channelCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when it unparcels the type.
     */
    public static final Creator<LeaderDetailBean> CREATOR = new Creator<LeaderDetailBean>() {
        @Override
        public LeaderDetailBean createFromParcel(Parcel in) {
            return new LeaderDetailBean(in);
        }

        @Override
        public LeaderDetailBean[] newArray(int size) {
            return new LeaderDetailBean[size];
        }
    };
}
