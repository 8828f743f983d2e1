package com.dravator.basic.dao.model.response.main;

/**
 * The app's look for its current mode, as last saved ("app_mode_last"): its slogan.
 */
public class ExpandInfoResponse {

    private String appSlogan;

    public String getAppSlogan() {
        return appSlogan;
    }
}
