package com.dravator.basic.dao.presenter.user;

/**
 * requestMobileMediaToken: The media token taken out of the answer.
 */
class LoginPresenter$11 extends LoginObserver<String> {

    LoginPresenter$11(LoginPresenter presenter) {
        super(presenter, "requestMobileMediaToken");
    }

    @Override
    void deliver(String result) {
        view().handleMobileMediaToken(result);
    }
}
