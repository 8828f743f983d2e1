/*
 * A thin facade over BooleanConfigOverrides. hasKey is true whenever the key is present, even with
 * a false value, while isEnabled and getBoolean are the same on/off test.
 */
package com.dravator.basic.dao;

/**
 * Feature flags of the site configuration.
 */
public final class ConfigFlags {

    private ConfigFlags() {
    }

    public static boolean hasKey(String key) {
        return BooleanConfigOverrides.contains(key);
    }

    public static boolean isEnabled(String key) {
        return BooleanConfigOverrides.getBoolean(key);
    }

    public static boolean getBoolean(String key) {
        return BooleanConfigOverrides.getBoolean(key);
    }
}
