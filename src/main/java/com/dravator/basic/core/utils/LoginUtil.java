/*
 * Turns the profile that a social login returns into request parameters for signing in with that
 * account.
 */
package com.dravator.basic.core.utils;

import android.content.Context;

import com.dravator.basic.dao.model.params.BaseParam;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginUtil {

    /** A login with a social account: the platform and the profile it gave. */
    public static class ThirdLoginParams extends BaseParam {
        public String platform;
        public String uid;
        public String name;
        public String iconUrl;
        public String accessToken;
    }

    /**
     * The platform is the SHARE_MEDIA constant's name. Each field comes from one key of the map,
     * and a key that is absent leaves its field null.
     */
    public static BaseParam buildThirdLoginParam(Context context, SHARE_MEDIA media, Map<String, String> data) {
        ThirdLoginParams params = new ThirdLoginParams();
        params.platform = media.name();
        params.uid = data.get("uid");
        params.name = data.get("name");
        // The map key is the lower-case "iconurl", unlike the field name.
        params.iconUrl = data.get("iconurl");
        params.accessToken = data.get("accessToken");
        return params;
    }
}
