package com.dravator.client.auto;

/**
 * What a page sends to sign the user in automatically: the app id of the login and where to go
 * after it.
 */
public class AutoLoginParams {

    private String appId;
    private String redirectUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
