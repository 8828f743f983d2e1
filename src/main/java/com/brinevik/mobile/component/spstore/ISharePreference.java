/*
 * Key/value settings store with overloads per value type: each setter reports success as a
 * boolean, and each typed getter takes a value to return as its fallback.
 */
package com.brinevik.mobile.component.spstore;

/**
 * A key/value store for small settings.
 */
public interface ISharePreference {

    boolean removeData(String key);

    boolean removeAllData();

    boolean setInfoToShared(String key, String value);

    String getInfoFromShared(String key);

    String getInfoFromShared(String key, String defaultValue);

    boolean setInfoToShared(String key, boolean value);

    boolean getInfoFromShared(String key, boolean defaultValue);

    boolean setInfoToShared(String key, int value);

    int getInfoFromShared(String key, int defaultValue);

    boolean setInfoToShared(String key, long value);

    long getInfoFromShared(String key, long defaultValue);
}
