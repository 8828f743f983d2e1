package com.brinevik.mobile.network.entity;

/**
 * The gateway's current time (sysDate.do), in milliseconds.
 */
public class SysDateVo {

    private String TIMESTAMP;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }
}
