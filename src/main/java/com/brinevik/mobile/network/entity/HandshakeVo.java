package com.brinevik.mobile.network.entity;

/**
 * The gateway's handshake answer: its time (ms), the key's validity (s) and the token.
 */
public class HandshakeVo {

    private String TIMESTAMP;
    private String expiry;
    private String token;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getToken() {
        return token;
    }
}
