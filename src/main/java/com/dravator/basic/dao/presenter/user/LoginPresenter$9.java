package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * requestUnAuditNum: The number of drafts waiting for review.
 */
class LoginPresenter$9 extends LoginObserver<Map<String, Object>> {

    LoginPresenter$9(LoginPresenter presenter) {
        super(presenter, "requestUnAuditNum");
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleUnAuditNum(LoginObserver.count(result));
    }
}
