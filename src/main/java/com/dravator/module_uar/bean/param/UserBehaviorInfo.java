/*
 * Records one user action with its session, device and app details, nested page and browse
 * objects, a time string and an int action type. The record is parcelled after the base class
 * fields, in the order CREATOR reads them.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBehaviorInfo extends UarBaseParams {

    public String userId;
    public String sessionId;
    public String appKey;
    public String deviceId;
    public String appVersion;
    public PageInfoBean pageInfo;
    public BrowseActionBean browseAction;
    public String behaviorTime;//时间戳
    /**
     * A plain int; this class never converts between it and ActType.
     */
    public int actionType;
    public String remark;

    /**
     * Named kinds of user action; the parcel code writes actionType as an int and does not touch
     * this enum.
     */
    public enum ActType {
        login,//登录
        logout,//登出
        browse,//浏览页面
        search,//搜索
        disinterest,//不感兴趣
        focus,//关注
        disFocus//取消关注
    }

    public static final Parcelable.Creator<UserBehaviorInfo> CREATOR = new Parcelable.Creator<UserBehaviorInfo>() {
        @Override
        public UserBehaviorInfo createFromParcel(Parcel source) {
            UserBehaviorInfo info = new UserBehaviorInfo(source);
            info.userId = source.readString();
            info.sessionId = source.readString();
            info.appKey = source.readString();
            info.deviceId = source.readString();
            info.appVersion = source.readString();
            // Both nested objects are read with their own class loaders and come back null if
            // written as null.
            info.pageInfo = source.readParcelable(PageInfoBean.class.getClassLoader());
            info.browseAction = source.readParcelable(BrowseActionBean.class.getClassLoader());
            info.behaviorTime = source.readString();
            info.actionType = source.readInt();
            info.remark = source.readString();
            return info;
        }

        @Override
        public UserBehaviorInfo[] newArray(int size) {
            return new UserBehaviorInfo[size];
        }
    };

    /**
     * This is the only constructor, so creating an instance needs a Parcel.
     */
    public UserBehaviorInfo(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        dest.writeString(this.sessionId);
        dest.writeString(this.appKey);
        dest.writeString(this.deviceId);
        dest.writeString(this.appVersion);
        dest.writeParcelable(this.pageInfo, flags);
        dest.writeParcelable(this.browseAction, flags);
        dest.writeString(this.behaviorTime);
        dest.writeInt(this.actionType);
        dest.writeString(this.remark);
    }
}
