package com.dravator.basic.common.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One-tap login with the phone's number (/onelogin/service/OneLoginService).
 */
public interface OneLoginService extends IProvider {

    /** Opens the login page over the activity; onLoginSuccess runs once the user is signed in. */
    void login(Activity activity, Function0<Unit> onLoginSuccess, Function0<Unit> onAuthPageExit);
}
