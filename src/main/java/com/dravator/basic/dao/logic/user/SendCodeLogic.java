/*
 * Sends the non-null fields of a BaseParam through UserService.sendCode and returns the plain
 * common answer.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Sends a verification code to a phone number (binding a phone).
 */
public class SendCodeLogic extends BaseLogic {

    @Override
    public Observable<CommonResponse> request(Parcelable params) {
        // The request goes out only when the stream is subscribed, and null fields are not sent.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).sendCode(((BaseParam) params).getMapNotNull());
    }
}
