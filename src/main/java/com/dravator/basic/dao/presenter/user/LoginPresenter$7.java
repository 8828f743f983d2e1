package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.appConfig.UserCache;

import java.util.Map;

/**
 * checkReporterLive: The reporters' file entry of the user's phone, null when the phone has none.
 */
class LoginPresenter$7 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$7(LoginPresenter presenter) {
        super(presenter, "checkReporterLive");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleReporterLive(result.get(UserCache.getInstance().getUserPhone()));
    }
}
