/*
 * Holds the four strings used to start statistics (app id, app key, channel and server URL) and
 * parcels them with no base class.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticInitParams implements Parcelable {
    public String appId;
    public String appKey;
    public String channel;
    public String serverUrl;


    /**
     * Uses the implicit no-argument constructor and reads the strings in the order writeToParcel
     * writes them: appId, appKey, channel, serverUrl.
     */
    public static final Creator<StatisticInitParams> CREATOR = new Creator<StatisticInitParams>() {
        @Override
        public StatisticInitParams createFromParcel(Parcel source) {
            StatisticInitParams params = new StatisticInitParams();
            params.appId = source.readString();
            params.appKey = source.readString();
            params.channel = source.readString();
            params.serverUrl = source.readString();
            return params;
        }

        @Override
        public StatisticInitParams[] newArray(int size) {
            return new StatisticInitParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without reordering the reads would swap values between fields,
        // since all four are strings and nothing would fail.
        dest.writeString(appId);
        dest.writeString(this.appKey);
        dest.writeString(this.channel);
        dest.writeString(this.serverUrl);

    }
}
