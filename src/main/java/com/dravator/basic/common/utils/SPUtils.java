/*
 * Reads and writes values in one private preferences file, app_config, and stores lists in it as
 * Gson JSON strings. Every call looks the file up again through preferences(). Writes use apply,
 * so the new value is visible to reads at once and reaches disk in the background.
 */
package com.dravator.basic.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and small saved lists, in one preferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "app_config";

    private static SharedPreferences preferences(Context context) {
        // A null context falls back to the app held by the utility library, and a given context is
        // swapped for its application context, so no activity is held.
        Context app = context != null ? context.getApplicationContext() : Utils.getApp();
        return app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /** The saved text, or "" when there is none. */
    public static String getString(Context context, String key) {
        // A missing key gives an empty string rather than null, which getList relies on to tell
        // that nothing is saved.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** The list saved under the key, empty when there is none. */
    public static <T> List<T> getList(Context context, Class<T> type, String key) {
        String json = getString(context, key);
        // TypeToken.getParameterized builds List<type> at run time, so Gson creates elements of
        // the given class rather than generic maps; the JSON text null yields null, which the next
        // line turns into an empty list.
        List<T> list = json.isEmpty() ? null
                : new Gson().<List<T>>fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return list != null ? list : new ArrayList<>();
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        putString(context, key, new Gson().toJson(list));
    }
}
