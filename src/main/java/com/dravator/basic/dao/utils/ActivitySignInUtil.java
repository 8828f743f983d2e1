package com.dravator.basic.dao.utils;

import android.content.Context;

import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.services.UserService;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The daily sign-in of the signed-in user.
 */
public class ActivitySignInUtil {

    /** Takes the portal's answer to a sign-in; a failed request answers with its message. */
    public interface SignInListener {
        void onSignIn(CommonResponse response);
    }

    /** Signs the signed-in user in for the day, with the kind of sign-in and the screen it came from. */
    public static void signIn(Context context, String type, String from, SignInListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("from", from);
        RetrofitManager.getInstance().retrofit.create(UserService.class).signIn(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSignIn, error -> {
                    CommonResponse failed = new CommonResponse();
                    failed.code = -1;
                    failed.msg = error.getMessage();
                    listener.onSignIn(failed);
                });
    }
}
