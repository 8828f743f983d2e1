/*
 * Wraps fastjson to test whether a text parses and to read a text as a JSON object.
 */
package com.dravator.basic.dao.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Checks and reads JSON texts.
 */
public class JSONUtils {

    /** Whether the text is well-formed JSON. */
    public static boolean isGoodJson(String json) {
        // A null, empty or whitespace-only text counts as not JSON without reaching the parser.
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JSON.parse(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Unlike isGoodJson, this catches nothing, so a malformed text's exception reaches the caller.
     */
    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }
}
