/*
 * Collects the fields of a reporter-position upload through setters only; no getter reads them
 * back.
 */
package com.dravator.basic.dao.model.params.user;

import com.dravator.basic.dao.model.params.BaseParam;

/**
 * A reporter's position, sent with the site (lesseeId), the push client id and the user's token.
 */
public class ReporterUploadParams extends BaseParam {

    /**
     * Latitude and longitude are text, so a caller formats the coordinates before setting them.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String lesseeId;
    /**
     * This is the push client id. It is separate from token below, which is the user's token.
     */
    private String deviceToken;
    private String token;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLesseeId(String lesseeId) {
        this.lesseeId = lesseeId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
