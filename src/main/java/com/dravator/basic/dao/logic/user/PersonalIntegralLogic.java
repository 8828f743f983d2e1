/*
 * Sends the non-null fields of a BaseParam to UserService.personalIntegral and returns that answer
 * stream unchanged.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Fetches the signed-in user's points.
 */
public class PersonalIntegralLogic extends BaseLogic {

    @Override
    public Observable<PersonalIntegralResponse> request(Parcelable params) {
        // A fresh service proxy is made on each call, and nothing is sent until the returned
        // stream is subscribed.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).personalIntegral(((BaseParam) params).getMapNotNull());
    }
}
