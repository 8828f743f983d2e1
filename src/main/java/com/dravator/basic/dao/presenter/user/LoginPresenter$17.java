package com.dravator.basic.dao.presenter.user;

import java.util.List;
import java.util.Map;

/**
 * checkTranslatorStatusList: Whether the user is a translator, with the reporters asked about.
 */
class LoginPresenter$17 extends LoginObserver<Map<String, Object>> {

    private final List<String> reporterList;

    LoginPresenter$17(LoginPresenter presenter, List<String> reporterList) {
        super(presenter, "checkTranslatorStatusList");
        this.reporterList = reporterList;
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleTranslatorStatusList(Boolean.TRUE.equals(result.get("translator")), reporterList);
    }
}
