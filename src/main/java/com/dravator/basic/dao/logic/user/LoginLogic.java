/*
 * Maps a parameter object onto the password sign-in call of the shared Retrofit UserService and
 * passes its answer stream on unchanged.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Signs in with phone number and password.
 */
public class LoginLogic extends BaseLogic {

    @Override
    public Observable<LoginResult> request(Parcelable params) {
        // params is cast to BaseParam, so any other Parcelable throws before a request is made.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).login(((BaseParam) params).getMapNotNull());
    }
}
