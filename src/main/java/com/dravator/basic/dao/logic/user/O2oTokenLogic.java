package com.dravator.basic.dao.logic.user;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.services.UserService;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Fetches a local-services (O2O) token for the signed-in user.
 */
public class O2oTokenLogic extends BaseLogic {

    @Override
    public Observable<O2oTokenResponse> request(Parcelable params) {
        return RetrofitManager.getInstance().retrofit.create(UserService.class).o2oToken(((BaseParam) params).getMapNotNull());
    }

    /** The parameters of a request made with an O2O token. */
    static Map<String, String> token(O2oTokenResponse token) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token.getToken());
        return map;
    }
}
