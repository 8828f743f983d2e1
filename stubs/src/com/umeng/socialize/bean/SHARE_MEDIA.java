/*
 * Stand-in for the social share and login SDK (com.umeng.socialize, not served): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
