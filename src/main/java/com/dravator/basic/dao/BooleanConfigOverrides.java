package com.dravator.basic.dao;

/**
 * Switches that the site configuration sets, overriding the build's defaults.
 */
public final class BooleanConfigOverrides {

    private BooleanConfigOverrides() {
    }

    public static boolean contains(String key) {
        return ConfigValues.get(key) != null;
    }

    /** "true" or "1" switch on; anything else, or no value, is off. */
    public static boolean getBoolean(String key) {
        String value = ConfigValues.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
