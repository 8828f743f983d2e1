/*
 * Holds the session, device and interval values of a keep-alive request and parcels them after the
 * base class fields. It writes four strings and then intervalMillis, in the order CREATOR reads
 * them.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class KeepAliveParams extends UarBaseParams {

    public String userId;
    public String appKey;
    public String sessionId;
    public String deviceId;
    /**
     * Travels with writeLong and readLong, so both sides must use the long form.
     */
    public long intervalMillis;

    public static final Parcelable.Creator<KeepAliveParams> CREATOR = new Parcelable.Creator<KeepAliveParams>() {
        @Override
        public KeepAliveParams createFromParcel(Parcel source) {
            KeepAliveParams params = new KeepAliveParams(source);
            params.userId = source.readString();
            params.appKey = source.readString();
            params.sessionId = source.readString();
            params.deviceId = source.readString();
            params.intervalMillis = source.readLong();
            return params;
        }

        @Override
        public KeepAliveParams[] newArray(int size) {
            return new KeepAliveParams[size];
        }
    };

    /**
     * Hands the parcel to the base class; CREATOR reads this class's fields afterwards.
     */
    public KeepAliveParams(Parcel in) {
        super(in);
    }

    /**
     * Fields start null and intervalMillis at 0 until set.
     */
    public KeepAliveParams() {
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
        dest.writeString(this.sessionId);
        dest.writeString(this.deviceId);
        dest.writeLong(this.intervalMillis);
    }
}
