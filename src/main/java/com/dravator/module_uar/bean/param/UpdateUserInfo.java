/*
 * Carries a user profile update, made of plain strings plus a nested DetailBean. It parcels the
 * update after the base class fields, in one fixed order that CREATOR repeats.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateUserInfo extends UarBaseParams {
    public String userId;
    public String nickname;
    public String avatarUrl;//	用户头像
    public String gender;//	性别
    public String phone;//	手机号
    /**
     * Written with writeParcelable and read with DetailBean's class loader; a null detail reads
     * back as null.
     */
    public DetailBean detail;//	用户详情
    public String email;//	邮箱
    public String address;//	地址
    public String signature;//	个性签名


    public static final Parcelable.Creator<UpdateUserInfo> CREATOR = new Parcelable.Creator<UpdateUserInfo>() {
        @Override
        public UpdateUserInfo createFromParcel(Parcel source) {
            UpdateUserInfo info = new UpdateUserInfo(source);
            info.userId = source.readString();
            info.nickname = source.readString();
            info.avatarUrl = source.readString();
            info.gender = source.readString();
            info.phone = source.readString();
            // detail sits between phone and email, so it is read as the sixth value after the base
            // fields, matching writeToParcel.
            info.detail = source.readParcelable(DetailBean.class.getClassLoader());
            info.email = source.readString();
            info.address = source.readString();
            info.signature = source.readString();
            return info;
        }

        @Override
        public UpdateUserInfo[] newArray(int size) {
            return new UpdateUserInfo[size];
        }
    };

    public UpdateUserInfo(Parcel in) {
        super(in);
    }

    /**
     * Lets an update be built in code; any field left null is still written, as a null string.
     */
    public UpdateUserInfo() {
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
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.gender);
        dest.writeString(this.phone);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.signature);
    }
}
