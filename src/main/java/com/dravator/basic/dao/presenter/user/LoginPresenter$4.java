package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * requestDraftLibCurrentUser: The user as the draft library knows them.
 */
class LoginPresenter$4 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$4(LoginPresenter presenter) {
        super(presenter, "requestDraftLibCurrentUser");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleDraftLibCurrentUser(result);
    }
}
