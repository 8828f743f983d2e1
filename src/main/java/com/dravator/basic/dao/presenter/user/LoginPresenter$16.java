package com.dravator.basic.dao.presenter.user;

import java.util.Map;

/**
 * checkTranslatorStatus: Whether the user is a translator, with what the caller asked to go with it.
 */
class LoginPresenter$16 extends LoginObserver<Map<String, Object>> {

    private final boolean needDraft;
    private final boolean needCurrentDraft;
    private final String phone;
    private final String logic;

    LoginPresenter$16(LoginPresenter presenter, boolean needDraft, boolean needCurrentDraft, String phone, String logic) {
        super(presenter, "checkTranslatorStatus");
        this.needDraft = needDraft;
        this.needCurrentDraft = needCurrentDraft;
        this.phone = phone;
        this.logic = logic;
    }

    @Override
    void deliver(Map<String, Object> result) {
        view().handleTranslatorStatus(Boolean.TRUE.equals(result.get("translator")), needDraft, needCurrentDraft, phone, logic);
    }
}
