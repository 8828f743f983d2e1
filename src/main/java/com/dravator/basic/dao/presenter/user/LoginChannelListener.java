package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.utils.ActivitySignInUtil;
import com.dravator.basic.dao.utils.ChannelUtil;

/**
 * Hands a user-centre channel table (kind 0 common functions, 1 slides, 2 header, 3 more services)
 * or, as kind 4, the sign-in answer to LoginPresenter's view.
 */
class LoginChannelListener implements ChannelUtil.ChannelListener, ActivitySignInUtil.SignInListener {

    private final LoginPresenter presenter;
    private final int kind;

    LoginChannelListener(LoginPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void onResult(ChannelListResult result) {
        if (presenter.getView() != null) {
            presenter.getView().handleUserChannel(kind, result);
        }
    }

    @Override
    public void onSignIn(CommonResponse response) {
        if (presenter.getView() != null) {
            presenter.getView().handleSignIn(response);
        }
    }
}
