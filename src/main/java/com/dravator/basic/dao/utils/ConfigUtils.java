package com.dravator.basic.dao.utils;

import com.dravator.basic.dao.BooleanConfigOverrides;
import com.dravator.basic.dao.ConfigValues;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The site configuration in use: its key/value settings, replaced when the site info loads.
 */
public class ConfigUtils {

    public static List<RequestSiteInfoResult.ConfigBean> configList = new ArrayList<>();

    /** The portal domains the app knows besides those the site configuration names. */
    public static List<String> DEFAULT_DOMAINS = new ArrayList<>();

    /** Setting "forceBindPhone": a user without a phone number must add one after login. */
    public static boolean shouldForceBindPhone() {
        return BooleanConfigOverrides.getBoolean("forceBindPhone");
    }

    /** Setting "navColumnCount": the columns of the navigation grid. */
    public static int getNavColumnCount() {
        return ConfigValues.getInt("navColumnCount");
    }

    /** Setting "userCommonTable": the code of the personal centre's common-functions channel table. */
    public static String getUserCommonTable() {
        return ConfigValues.get("userCommonTable");
    }

    /** Setting "userMoreServiceTable": the code of the personal centre's more-services channel table. */
    public static String getUserMoreServiceTable() {
        return ConfigValues.get("userMoreServiceTable");
    }
}
