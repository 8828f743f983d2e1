package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.model.response.ChannelListResult;

/**
 * requestChannelList: The site's whole channel list.
 */
class LoginPresenter$6 extends LoginObserver<ChannelListResult> {

    LoginPresenter$6(LoginPresenter presenter) {
        super(presenter, "requestChannelList");
    }

    @Override
    void deliver(ChannelListResult result) {
        view().handleChannelList(result);
    }
}
