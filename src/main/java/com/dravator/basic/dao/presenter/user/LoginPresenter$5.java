package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.common.utils.MD5Utils;
import com.dravator.basic.dao.appConfig.UserCache;

import java.util.List;

/**
 * checkPunchTheClock: Whether the MD5 of the user's phone is on the punch-the-clock list.
 */
class LoginPresenter$5 extends LoginObserver<List<String>> {

    LoginPresenter$5(LoginPresenter presenter) {
        super(presenter, "checkPunchTheClock");
    }

    @Override
    void deliver(List<String> result) {
        view().handleCanPunchTheClock(result.contains(MD5Utils.md5(UserCache.getInstance().getUserPhone())));
    }
}
