/*
 * Takes an O2oTokenResponse as its parameters and sends its token, through O2oTokenLogic.token, to
 * the UserService O2O profile call.
 */
package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.response.user.O2OObjResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observable;

/**
 * Fetches the signed-in user's local-services (O2O) profile with the O2O token.
 */
public class O2oUserInfoLogic extends BaseLogic {

    @Override
    public Observable<O2OObjResponse> request(Parcelable params) {
        // Expects the token answer itself, so O2oTokenLogic's request must have finished first.
        // Another Parcelable fails the cast.
        return RetrofitManager.getInstance().retrofit.create(UserService.class).o2oUserInfo(O2oTokenLogic.token((O2oTokenResponse) params));
    }
}
