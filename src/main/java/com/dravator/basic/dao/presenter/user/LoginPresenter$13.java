package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * requestGovSwitch: The site's government-service switches.
 */
class LoginPresenter$13 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$13(LoginPresenter presenter) {
        super(presenter, "requestGovSwitch");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleGovSwitch(result);
    }
}
