package com.dravator.basic.dao.model.response.user;

/**
 * The answer to a login with a social account: status 200 and the user, or a message.
 */
public class ThirdLoginResult {

    public int status;
    public String msg;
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
}
