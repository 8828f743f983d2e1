package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * requestUnReadMessage: The number of unread messages.
 */
class LoginPresenter$10 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$10(LoginPresenter presenter) {
        super(presenter, "requestUnReadMessage");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleUnReadMessage(LoginObserver.count(result));
    }
}
