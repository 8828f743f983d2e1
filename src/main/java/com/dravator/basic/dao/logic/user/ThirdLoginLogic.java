/*
 * Sends the non-null fields of a BaseParam through UserService.thirdLoginByOb and returns the
 * sign-in answer stream.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Signs in with a social account.
 */
public class ThirdLoginLogic extends BaseLogic {

    @Override
    public Observable<ThirdLoginResult> request(Parcelable params) {
        // A fresh service proxy is made on each call, and fields left null are not sent.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).thirdLoginByOb(((BaseParam) params).getMapNotNull());
    }
}
