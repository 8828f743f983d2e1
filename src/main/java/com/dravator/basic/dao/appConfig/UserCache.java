/*
 * Keeps the signed-in user in memory and as Gson JSON in the private "user_cache" preferences.
 * getUserInfo loads it lazily, setUserInfo updates both copies, and being signed in means a user
 * object is present.
 */
package com.dravator.basic.dao.appConfig;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dravator.basic.dao.model.response.user.UserInfoBean;
import com.google.gson.Gson;

/**
 * The signed-in user, kept between runs.
 */
public class UserCache {

    private static final UserCache INSTANCE = new UserCache();
    private static final String KEY = "user_info";

    private UserInfoBean userInfo;

    public static UserCache getInstance() {
        return INSTANCE;
    }

    private android.content.SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public UserInfoBean getUserInfo() {
        // While nobody is signed in the field stays null, so each call rereads the preferences. A
        // missing value gives Gson a null string, which yields null.
        if (userInfo == null) {
            userInfo = new Gson().fromJson(preferences().getString(KEY, null), UserInfoBean.class);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfoBean info) {
        userInfo = info;
        // Passing null signs out, since putString with null removes the key. apply writes in the
        // background, while the memory copy changes at once.
        preferences().edit().putString(KEY, info == null ? null : new Gson().toJson(info)).apply();
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    /** The signed-in user's phone number, null when nobody is signed in. */
    public String getUserPhone() {
        return isLogin() ? getUserInfo().getPhone() : null;
    }

    /** True when the signed-in user has a phone number. */
    public boolean isBindPhone() {
        return isLogin() && !TextUtils.isEmpty(getUserInfo().getPhone());
    }
}
