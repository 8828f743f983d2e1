/*
 * Turns the text handler's callbacks into two simpler ones, onSuccess(String) and onFailure(int,
 * String). A successful body may be decrypted with this instance's key through a delegate shared
 * by all instances. Each failure is reduced to one status code. Negative codes mark local
 * conditions: -806 for a blank body, -805 for an empty decryption result, -901 for an unverified
 * SSL peer, and -900 for other errors without a status.
 */
package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

public abstract class AppAnalyticsResponseHandler extends AppAnalyticsTextHttpResponseHandler {

    private static final String logTag = AppAnalyticsResponseHandler.class.getSimpleName();

    private String decryptKey;
    /**
     * Static, so one setDecryptDelegate call applies to every handler. While it is null, no body
     * is decrypted.
     */
    private static APPResponseDecryptDelegate decryptDelegate;

    public AppAnalyticsResponseHandler() {
        this(null);
    }

    public AppAnalyticsResponseHandler(String key) {
        // The charset defaults to UTF-8 when only a key is given. A null key turns decryption off.
        this("UTF-8", key);
    }

    public AppAnalyticsResponseHandler(String charset, String key) {
        super(charset);
        this.decryptKey = key;
    }

    public abstract void onFailure(int statusCode, String content);

    public abstract void onSuccess(String message);

    @Override
    public void onSuccess(int statusCode, Headers h, String responseBody) {
        Logs.d(logTag, "接口返回:" + responseBody);
        if (StringUtil.isBlank(responseBody)) {
            onFailure(-806, responseBody);
            return;
        }
        // A body starting with "{" or "(" is treated as plain text and passed through even when a
        // key is set.
        if (decryptKey != null && decryptDelegate != null && !responseBody.startsWith("{") && !responseBody.startsWith("(")) {
            // 返回值的解密
            responseBody = decryptDelegate.getDecryptString(responseBody, decryptKey);
        }
        // A body that skipped decryption is non-blank by this point, so -805 only arises when the
        // delegate returns an empty result.
        if (!StringUtil.isEmpty(responseBody)) {
            Logs.d(logTag, "接口解密返回" + responseBody);
            onSuccess(responseBody);
        } else {
            Logs.e(logTag, "接口解密返回数据失败");
            onFailure(-805, responseBody);
        }

    }

    @Override
    public void onFailure(int statusCode, Headers h, String responseBody, Throwable error) {
        Logs.e("Exception", error.getMessage(), error);
        // Example: an HttpResponseException with status 404 reports 404. An SSL peer error reports
        // -901. Any other error reports 500 when statusCode is 500, and -900 when statusCode is 0.
        int status = -900;
        if (error instanceof HttpResponseException) {
            status = ((HttpResponseException) error).getStatusCode();
        } else if (error instanceof SSLPeerUnverifiedException) {
            status = -901;
        } else {
            // For any other error type, a non-zero status is passed straight through. Only a zero
            // status falls back to -900.
            if (statusCode != 0) {
                onFailure(statusCode, responseBody);
                return;
            }
        }
        onFailure(status, responseBody);
    }

    public static void setDecryptDelegate(APPResponseDecryptDelegate decryptDelegate) {
        AppAnalyticsResponseHandler.decryptDelegate = decryptDelegate;
    }

}
