package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * requestLeader: The leader that the leader mapping gives the site (lesseeId).
 */
class LoginPresenter$12 extends LoginObserver<Map<String, Object>> {

    private final String lesseeId;

    LoginPresenter$12(LoginPresenter presenter, String lesseeId) {
        super(presenter, "requestLeader");
        this.lesseeId = lesseeId;
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleLeader(lesseeId, result.get(lesseeId));
    }
}
