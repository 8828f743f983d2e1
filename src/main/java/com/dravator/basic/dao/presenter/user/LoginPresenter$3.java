package com.dravator.basic.dao.presenter.user;

import java.util.List;

/**
 * requestEedsEnterList: The entries that the user's phone may enter.
 */
class LoginPresenter$3 extends LoginObserver<List<String>> {

    LoginPresenter$3(LoginPresenter presenter) {
        super(presenter, "requestEedsEnterList");
    }

    @Override
    void deliver(List<String> result) {
        view().handleEedsEnterList(result);
    }
}
