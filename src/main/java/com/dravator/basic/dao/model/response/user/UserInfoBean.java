package com.dravator.basic.dao.model.response.user;

/**
 * A signed-in user's profile, with the session (us) of the login.
 */
public class UserInfoBean {

    private String id;
    private String nickName;
    private String phone;
    private String us;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }
}
