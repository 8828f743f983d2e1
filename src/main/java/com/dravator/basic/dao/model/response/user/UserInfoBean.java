/*
 * A user's profile. The fields come in with the answer and are exposed through getters. The one
 * exception is the session, which also has a setter.
 */
package com.dravator.basic.dao.model.response.user;

import com.dravator.basic.common.base.BaseResponse;

/**
 * A signed-in user's profile, with the session (us) of the login.
 */
public class UserInfoBean extends BaseResponse {

    private String id;
    private String nickName;
    private String phone;
    private String us;
    /**
     * The reporters' session token, held in its own bean.
     */
    private TokenInfoBean tokenInfo;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public TokenInfoBean getTokenInfo() {
        return tokenInfo;
    }

    public String getUs() {
        return us;
    }

    /**
     * This is the only setter, so the session is the one field a caller can fill after the profile
     * arrives.
     */
    public void setUs(String us) {
        this.us = us;
    }
}
