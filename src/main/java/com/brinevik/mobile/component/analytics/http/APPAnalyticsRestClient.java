/*
 * Sends analytics POST requests through one shared static AsyncHttpClient. post first prepares the
 * body in encodeBody: an empty body becomes "{}", and any other body may be encrypted through the
 * static EncryptDelegate. It then applies the stored SSL socket factory and hostname verifier to
 * the client and hands it the request. All settings live in static fields, so a setter applies to
 * every caller from the next post on. initDefaultClient rebuilds the client with new timeouts and
 * keeps its cookie store.
 */
package com.brinevik.mobile.component.analytics.http;

import android.content.Context;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandlerInterface;
import com.brinevik.http.YTSSLSocketFactory;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;

/**
 * 描述: 数据分析的请求
 */
public class APPAnalyticsRestClient {

    private static final String logTag = APPAnalyticsRestClient.class.getSimpleName();

    /**
     * Shared by every call. While it is null, bodies are sent as given even when an encrypt key is
     * passed.
     */
    private static EncryptDelegate encryptDelegate;
    /**
     * Built by the static initializer and replaced by initDefaultClient. Every method here reads
     * this field, so requests made after a rebuild use the new instance.
     */
    private static AsyncHttpClient asyncHttpClient;
    // 自定义SSLSocketFactory，为空时使用默认实现
    static SSLSocketFactory sslSocketFactory;
    // 自定义HostnameVerifier，为空时不设置
    static HostnameVerifier hostnameVerifier;

    static {
        // The starting client gets connect, read and write timeouts of 20000, 20000 and 30000 and
        // no carried-over cookie store.
        asyncHttpClient = createClient(20000, 20000, 30000, null);
    }

    /**
     * 创建AyncHttpClient请求客户端
     */
    private static AsyncHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout, YTCookieStore cookieStore) {
        AsyncHttpClient client = null;
        // A null store selects the three-argument constructor, as on first load. initDefaultClient
        // passes the old client's store here so cookies carry over.
        if (cookieStore == null) {
            client = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout);
        } else {
            client = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout, cookieStore);
        }
        // Every client built here gets this user agent and charset and has logging off, whichever
        // path created it.
        client.addHeader("user-agent", "android");
        client.setCharset("utf-8");
        client.setLoggingEnabled(false);
        return client;
    }

    // Http Post

    /**
     * 以 application/json 类型发送 POST 请求
     *
     * @param url             请求地址
     * @param requestParams   请求报文
     * @param responseHandler 响应处理
     * @param encrypt         加密参数，为空时不加密
     */
    public static void post(String url, String requestParams, ResponseHandlerInterface responseHandler, String encrypt) {
        post(url, requestParams, "application/json", responseHandler, encrypt);
    }

    private static String encodeBody(String requestParams, String encrypt) {
        // 请求参数为空时直接上送空对象
        if (requestParams == null || StringUtil.isBlank(requestParams)) {
            // Returned before encryption and logging, so a blank body such as "  " goes out as a
            // plain "{}".
            return "{}";
        }
        // Encryption needs both a delegate and a non-empty key. If either is missing, the text is
        // sent unchanged.
        if (encryptDelegate != null && !StringUtil.isEmpty(encrypt)) {
            // 对请求参数进行加密
            requestParams = encryptDelegate.getEncryptString(requestParams, encrypt);
        }
        // Logs the body after encryption, so an encrypted body appears here in its encrypted form.
        Logs.i(logTag, "接口上送报文：" + requestParams);
        return requestParams;
    }

    /**
     * 发送 POST 请求
     *
     * @param url             请求地址
     * @param requestParams   请求报文
     * @param type            内容类型
     * @param responseHandler 响应处理
     * @param encrypt         加密参数，为空时不加密
     */
    public static void post(String url, String requestParams, String type, ResponseHandlerInterface responseHandler, String encrypt) {
        // 日志记录请求地址
        Logs.i(logTag, "请求地址：" + url);
        // 请求参数的处理：加密。
        requestParams = encodeBody(requestParams, encrypt);
        // Reapplied on every post, so setting the custom factory back to null restores the default
        // factory on the next request.
        if (sslSocketFactory != null) {
            asyncHttpClient.setSSLSocketFactory(sslSocketFactory);
        } else {
            asyncHttpClient.setSSLSocketFactory(YTSSLSocketFactory.getDefaultSSLFactory());
        }
        // A null verifier leaves the client's current verifier untouched instead of resetting it.
        if (hostnameVerifier != null) {
            asyncHttpClient.setHostnameVerifier(hostnameVerifier);
        }
        // 创建请求对象，发送请求。
        asyncHttpClient.post(url, requestParams, type, responseHandler);
    }

    /**
     * The context argument is not used; this cancels through whichever client is current.
     */
    public static void cancelRequests(Context context) {
        asyncHttpClient.cancelRequests();
    }

    public static void clearCookies() {
        YTCookieStore cookieStore = asyncHttpClient.getCookieStore();
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * Returns null, not an empty list, when the client has no cookie store.
     */
    public static List<Cookie> getCookies() {
        YTCookieStore cookieStore = asyncHttpClient.getCookieStore();
        if (cookieStore != null) {
            return cookieStore.getCookies();
        }
        return null;
    }

    public static void initDefaultClient(int connectTimeout, int readTimeout, int writeTimeout) {
        YTCookieStore cookieStore = null;
        // The store read here is passed to createClient so it survives the rebuild.
        if (asyncHttpClient != null) {
            cookieStore = asyncHttpClient.getCookieStore();
        }
        asyncHttpClient = createClient(connectTimeout, readTimeout, writeTimeout, cookieStore);
    }

    public static void setEncryptDelegate(EncryptDelegate encryptDelegate) {
        APPAnalyticsRestClient.encryptDelegate = encryptDelegate;
    }

    public static void setHostnameVerifier(HostnameVerifier hv) {
        hostnameVerifier = hv;
    }

    public static void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    //==========================================================

    public interface EncryptDelegate {

        /**
         * 对数据进行加密。
         *
         * @param value         数据。
         * @param encryptionKey 加密策略
         * @return 加密后的数据
         */
        String getEncryptString(String value, String encryptionKey);

    }

}
