/*
 * Holds one login event, including nested GcBean and DevInfoBean objects, and parcels it without a
 * base class, so the first value written is loginType.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginBehavior implements Parcelable {

    public String loginType;
    public GcBean gcInfo;
    public String account;
    public String source;
    public DevInfoBean deviceInfo;

    public LoginBehavior() {
    }

    public static final Creator<LoginBehavior> CREATOR = new Creator<LoginBehavior>() {
        @Override
        public LoginBehavior createFromParcel(Parcel source) {
            LoginBehavior behavior = new LoginBehavior();
            behavior.loginType = source.readString();
            // Nested objects are read with their own class loaders at the positions writeToParcel
            // writes them; a null written with writeParcelable reads back as null.
            behavior.gcInfo = source.readParcelable(GcBean.class.getClassLoader());
            behavior.account = source.readString();
            // On the right, source is the Parcel; on the left it is the field of the same name.
            behavior.source = source.readString();
            behavior.deviceInfo = source.readParcelable(DevInfoBean.class.getClassLoader());
            return behavior;
        }

        @Override
        public LoginBehavior[] newArray(int size) {
            return new LoginBehavior[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginType);
        dest.writeParcelable(this.gcInfo, flags);
        dest.writeString(this.account);
        dest.writeString(this.source);
        dest.writeParcelable(this.deviceInfo, flags);
    }
}
