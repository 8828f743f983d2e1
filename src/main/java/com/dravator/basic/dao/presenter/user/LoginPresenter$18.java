package com.dravator.basic.dao.presenter.user;

/**
 * checkUserPermission: Whether the user is on the department mapping and on the inquiry permission mapping.
 */
class LoginPresenter$18 extends LoginObserver<boolean[]> {

    LoginPresenter$18(LoginPresenter presenter) {
        super(presenter, "checkUserPermission");
    }

    @Override
    void deliver(boolean[] result) {
        view().handleUserPermission(result[0], result[1]);
    }
}
