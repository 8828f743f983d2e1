package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.model.response.ChannelListResult;

import java.util.List;

/**
 * checkLiveControl: Whether the user's phone is on the joined live-streaming permission lists; the channels asked about go with it.
 */
class LoginPresenter$8 extends LoginObserver<List<String>> {

    private final ChannelListResult channels;

    LoginPresenter$8(LoginPresenter presenter, ChannelListResult channels) {
        super(presenter, "checkLiveControl");
        this.channels = channels;
    }

    @Override
    void deliver(List<String> result) {
        view().handleLiveControl(channels, result.contains(UserCache.getInstance().getUserPhone()));
    }
}
