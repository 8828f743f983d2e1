package com.brinevik.mobile.framework.utils;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Data that pages keep: "saved" data lasts across starts (SharedPreferenceUtil), session data only
 * while the process lives.
 */
public class CacheSessoinDataManager {

    private static final Map<String, String> sessionData = new HashMap<>();

    public static String getSaveData(String key) {
        return SharedPreferenceUtil.getInfoFromShared(key);
    }

    public static void setSaveData(String key, String value) {
        SharedPreferenceUtil.setInfoToShared(key, value);
    }

    public static synchronized String getSessionData(String key) {
        return sessionData.get(key);
    }

    public static synchronized void setSessioneData(String key, String value) {
        sessionData.put(key, value);
    }
}
