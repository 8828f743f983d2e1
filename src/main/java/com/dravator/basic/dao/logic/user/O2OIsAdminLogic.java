/*
 * Takes an O2oTokenResponse as its parameters and sends its token, through O2oTokenLogic.token, to
 * the UserService shop-admin check.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.response.user.O2OIsAdminResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Asks whether the signed-in user runs a local-services (O2O) shop, with the O2O token.
 */
public class O2OIsAdminLogic extends BaseLogic {

    @Override
    public Observable<O2OIsAdminResponse> request(Parcelable params) {
        // The input is the answer of O2oTokenLogic, not a BaseParam, so the token request has to
        // finish first.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).o2oIsAdmin(O2oTokenLogic.token((O2oTokenResponse) params));
    }
}
