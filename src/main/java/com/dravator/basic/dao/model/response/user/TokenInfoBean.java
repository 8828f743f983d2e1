package com.dravator.basic.dao.model.response.user;

/**
 * The token of the user's session for the reporters' services.
 */
public class TokenInfoBean {

    private String token;

    public String getToken() {
        return token;
    }
}
