package com.dravator.xinhuasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Settings kept with their keys and values encoded, so the file does not show them as written.
 */
public class EncryptedPreferences {

    private final SharedPreferences preferences;

    public EncryptedPreferences(Context context) {
        preferences = context.getSharedPreferences("xinhua_sdk", Context.MODE_PRIVATE);
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The value stored under the key, read as the type of defaultValue (Integer, Long, Boolean or
     * String); defaultValue when nothing is stored, and emptyValue when what is stored is empty.
     */
    public Object getValue(String key, Object defaultValue, Object emptyValue) {
        String stored = preferences.getString(encode(key), null);
        if (stored == null) {
            return defaultValue;
        }
        String value = new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        if (value.isEmpty()) {
            return emptyValue;
        }
        if (defaultValue instanceof Integer) {
            return Integer.valueOf(value);
        } else if (defaultValue instanceof Long) {
            return Long.valueOf(value);
        } else if (defaultValue instanceof Boolean) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
