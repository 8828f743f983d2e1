/*
 * Turns the byte-array success and failure callbacks into string callbacks, decoding the body with
 * the handler's charset, UTF-8 by default. Subclasses implement only the string overloads.
 */
package com.brinevik.http;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    public abstract void onSuccess(int statusCode, Headers headers, String responseString);

    public abstract void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Headers headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Headers headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), throwable);
    }

    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null ? null : new String(stringBytes, charset));
            if (toReturn != null && toReturn.startsWith("\uFEFF")) {
                return toReturn.substring(1);
            }
            else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            AsyncLogUtil.e("TextHttpRH", "Encoding response into string failed", e);
            return null;
        }
    }
}
