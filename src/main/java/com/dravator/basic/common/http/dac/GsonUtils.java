package com.dravator.basic.common.http.dac;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Objects from saved JSON.
 */
public class GsonUtils {

    /** The object that the JSON describes, or null for no JSON or JSON of another shape. */
    public static Object fromJson(Class<?> type, String json) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
