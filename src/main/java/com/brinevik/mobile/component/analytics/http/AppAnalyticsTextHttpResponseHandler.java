package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.AsyncLogUtil;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

/**
 * Interface callback: Used to intercept HTTP response body as String before passing it to appropriate callback method.
 * Override onSuccess(int, Headers, String) or onFailure(int, Headers, String, Throwable)  according to your needs.
 */
public abstract class AppAnalyticsTextHttpResponseHandler extends AppAnalyticsAsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpRH";

    public AppAnalyticsTextHttpResponseHandler() {
        this(DEFAULT_CHARSET);
    }

    /**
     * The charset is stored as given. A null value later reads back as UTF-8 through getCharset.
     */
    public AppAnalyticsTextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    // Callbacks

    /**
     * Called when the response is successful
     *
     * @param statusCode response HTTP statuse code
     * @param headers    response headers, if any
     * @param response   response body, converted to String with a charset returned from getCharset()
     */
    public abstract void onSuccess(int statusCode, Headers headers, String response);

    /**
     * Called when the request fails
     *
     * @param statusCode  response HTTP statuse code
     * @param headers     response headers, if any
     * @param errResponse response body, converted to String with a charset returned from getCharset()
     * @param throwable   throwable returned when processing request
     */
    public abstract void onFailure(int statusCode, Headers headers, String errResponse, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Headers headers, byte[] bytes) {
        // Bytes are decoded with getCharset() before reaching the String callbacks. A null body
        // arrives as a null string.
        onSuccess(statusCode, headers, getResponseString(bytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Headers headers, byte[] bytes, Throwable throwable) {
        onFailure(statusCode, headers, getResponseString(bytes, getCharset()), throwable);
    }

    /**
     * Converts raw response data into a String
     *
     * @param rawData     raw binary response data
     * @param charsetName charset, in which will be response data converted
     * @return String of response data
     */
    public static String getResponseString(byte[] rawData, String charsetName) {
        try {
            // Null data gives null. An unsupported charset name is logged and also gives null, so
            // subclasses receive a null body in that case too.
            String stringData = rawData == null ? null : new String(rawData, charsetName);
            // A leading U+FEFF (for example, the UTF-8 bytes EF BB BF) is removed so that checks
            // such as startsWith("{") see the real first character.
            if (stringData != null && stringData.startsWith("\uFEFF")) {
                // Remove Byte Order Mark (BOM) if present in the String.
                stringData = stringData.substring(1);
            }
            return stringData;
        } catch (UnsupportedEncodingException e) {
            AsyncLogUtil.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }
}
