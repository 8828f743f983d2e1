/*
 * Collects request parameters in insertion order and renders them as a JSON object or as a UTF-8
 * URL-encoded form string. Raw JSON text passed to the constructor is returned as it is. One
 * static listener for common parameters is shared by every instance.
 */
package com.brinevik.mobile.network.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parameters sent as a JSON body (type {@link #TYPE_JSON}) or as a form / query string (type
 * {@link #TYPE_FORM}). Parameters that stay empty make the clients send the common parameters of
 * the {@link OnParamsInitListener} instead.
 */
public class YTBaseRequestParams implements YTRequestParams {

    public static final int TYPE_JSON = 0;
    public static final int TYPE_FORM = 1;

    /**
     * Static, so one listener serves all instances; setting it again replaces the previous one.
     */
    private static OnParamsInitListener paramsInitListener;

    private final int type;
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Set only by the text constructor; when present, put values are ignored by getParamsString.
     */
    private String json;

    public YTBaseRequestParams(int type) {
        this.type = type;
    }

    /** A JSON body given as text. */
    public YTBaseRequestParams(String json) {
        this.type = TYPE_JSON;
        this.json = json;
    }

    public static void setParamsInitListener(OnParamsInitListener listener) {
        paramsInitListener = listener;
    }

    public static OnParamsInitListener getParamsInitListener() {
        return paramsInitListener;
    }

    @Override
    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getContentType() {
        // Any type other than TYPE_FORM, including an unknown int, reports JSON.
        return type == TYPE_FORM ? "application/x-www-form-urlencoded" : "application/json";
    }

    @Override
    public String getParamsString() {
        // Raw JSON text wins over the map even if put was also called.
        if (json != null) {
            return json;
        }
        // No parameters give an empty string in either type.
        if (params.isEmpty()) {
            return "";
        }
        if (type == TYPE_JSON) {
            return new JSONObject(params).toString();
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Example: a=1 and b="x y" give "a=1&b=x+y" because URLEncoder turns a space into "+";
            // a null value gives "a=" because encode maps null to "".
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public interface OnParamsInitListener {
        Map<String, Object> onAddCommonParams();
    }
}
