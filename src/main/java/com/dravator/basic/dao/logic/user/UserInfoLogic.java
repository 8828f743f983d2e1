/*
 * Sends the non-null fields of a BaseParam through UserService.getInfoByOb and returns the profile
 * stream.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.response.user.UserInfoBean;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Fetches a user's profile.
 */
public class UserInfoLogic extends BaseLogic {

    @Override
    public Observable<UserInfoBean> request(Parcelable params) {
        // params must be a BaseParam, and null fields are dropped first.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).getInfoByOb(((BaseParam) params).getMapNotNull());
    }
}
