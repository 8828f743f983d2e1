package com.dravator.basic.dao;

import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.dravator.basic.dao.utils.ConfigUtils;

/**
 * Values of the site configuration ({@link ConfigUtils#configList}) by key.
 */
public final class ConfigValues {

    private ConfigValues() {
    }

    /** The value set for the key, or null when the configuration has no such key. */
    public static String get(String key) {
        for (RequestSiteInfoResult.ConfigBean bean : ConfigUtils.configList) {
            if (key.equals(bean.getKey())) {
                return bean.getValue();
            }
        }
        return null;
    }

    /** The key's value as a number; 0 when it is missing or not a number. */
    public static int getInt(String key) {
        try {
            return Integer.parseInt(String.valueOf(get(key)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
