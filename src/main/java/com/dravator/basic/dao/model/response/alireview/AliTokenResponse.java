package com.dravator.basic.dao.model.response.alireview;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The portal's answer to a moderation token request: temporary credentials for the content scan
 * service, or none when the portal gives none.
 */
public class AliTokenResponse extends BaseResponse {

    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
