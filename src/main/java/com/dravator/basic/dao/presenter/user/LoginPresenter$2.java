package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.appConfig.UserCache;

import java.util.Map;

/**
 * checkReporterLiveStatus: Whether the user's phone is on the reporters' file.
 */
class LoginPresenter$2 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$2(LoginPresenter presenter) {
        super(presenter, "checkReporterLiveStatus");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleReporterLiveStatus(result.containsKey(UserCache.getInstance().getUserPhone()));
    }
}
