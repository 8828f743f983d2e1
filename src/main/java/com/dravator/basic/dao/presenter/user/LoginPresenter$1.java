package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;

/**
 * requestPersonalIntegral: The site's points service answers the user's points.
 */
class LoginPresenter$1 extends LoginObserver<PersonalIntegralResponse> {

    LoginPresenter$1(LoginPresenter presenter) {
        super(presenter, "requestPersonalIntegral");
    }

    @Override
    void deliver(PersonalIntegralResponse result) {
        view().handlePersonalIntegral(result);
    }
}
