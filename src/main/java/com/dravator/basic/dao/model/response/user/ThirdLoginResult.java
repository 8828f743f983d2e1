package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The answer to a login with a social account: status 200 and the user, or a message.
 */
public class ThirdLoginResult extends BaseResponse {

    public int status;
    private UserInfoBean user;
    private String us;
    private boolean isFirstLogin;
    private String lotteryUrl;

    public UserInfoBean getUser() {
        return user;
    }

    public String getUs() {
        return us;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    /** A social login answers its outcome in status, not code. */
    @Override
    public boolean isSuccess() {
        return status == 200;
    }
}
