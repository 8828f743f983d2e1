package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The answer to a login: the user's id, the session (us), whether this was the first login, and a
 * lottery page for new users.
 */
public class LoginResult extends BaseResponse {

    private String id;
    private String us;
    private boolean isFirstLogin;
    private String lotteryUrl;

    public String getId() {
        return id;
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
}
