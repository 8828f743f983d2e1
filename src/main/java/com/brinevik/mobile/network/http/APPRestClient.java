/*
 * Sends the app's HTTP traffic through one shared static client. Each POST goes through
 * dispatchRequest, which picks a data processor from the current encryption algorithm.
 * encodeRequestBody then either encrypts the params directly or wraps them in a head/body JSON
 * envelope carrying the channel and session id. An action callback sends the result on the default
 * AsyncHttpClient, the installed IHttpClientProxy, or a fresh client for app updates. Session ids
 * live in class-wide state, kept per channel with separate scalar slots for the default channel.
 * Under SM_V2, requests made while a handshake is needed are queued and released together when it
 * finishes.
 */
package com.brinevik.mobile.network.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.AsyncHttpResponseHandler;
import com.brinevik.http.ResponseHandlerInterface;
import com.brinevik.http.cookie.MemoryCookieStore;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.entity.HttpCallVo;
import com.brinevik.mobile.network.interceptor.HttpLogInterceptor;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.network.process.IDataProcessor;
import com.brinevik.mobile.network.process.NoActionProcessor;
import com.brinevik.mobile.network.process.V1DataProcessor;
import com.brinevik.mobile.network.process.V2DataProcessor;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one client, one cookie store and one
 * set of sids. The sid and gateway-status methods are synchronized, while the client, TLS, proxy
 * and processor fields are written without locking.
 */
public class APPRestClient {

    /**
     * 创建会话URL
     */
    private static String[] crateSessionUrl = new String[]{"common/connect.do"};

    /**
     * 登录URL
     */
    private static String[] loginUrl = new String[]{"login/userLogin.do"};

    /**
     * 日志Tag
     */
    public static final String LOG_TAG = "APPRestClient";

    /**
     * 加密算法类型
     */
    public static final String ENCRYPTION_ALGORITHM_NULL = "NULL";
    /**
     * These constants are compared against encryptionAlgorithm in dispatchRequest. Any other
     * string matches no branch there, so a post made under it is neither sent nor reported to its
     * handler.
     */
    public static final String ENCRYPTION_ALGORITHM_V1 = "SM_V1";
    public static final String ENCRYPTION_ALGORITHM_V2 = "SM_V2";
    public static final String ENCRYPTION_ALGORITHM_OTHER = "OTHER";

    /**
     * 加密算法
     */
    private static String encryptionAlgorithm = ENCRYPTION_ALGORITHM_V1;

    public static String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Read by dispatchRequest on every post, so a change applies from the next request. Calls
     * already queued for a handshake instead use the V2 or V1 processor chosen when that handshake
     * finishes.
     */
    public static synchronized void setEncryptionAlgorithm(String algorithm) {
        encryptionAlgorithm = algorithm;
    }

    /**
     * 设置自定义服务端校验
     */
    static SSLSocketFactory sslSocketFactory;
    /**
     * Installed on the default client only when both this and sslSocketFactory are non-null; the
     * app-update path never installs them.
     */
    static X509TrustManager trustManager;

    /**
     * JSON keys of the envelope built by encodeRequestBody: the head map goes under headKey and
     * the params, encrypted or parsed, under bodyKey.
     */
    static String headKey = "head";
    static String bodyKey = "body";
    /**
     * 网关dataProcessor
     */
    private static IDataProcessor dataProcessor;

    /**
     * 是否使用网关
     */
    private static boolean gatewayStatus = true;
    /**
     * 网关返回的SID
     */
    private static String gatewaySid;
    /**
     * 创建会话返回的SID
     */
    private static String sessionSid;

    /**
     * 登录返回的SID
     */
    private static String loginSid;

    /**
     * 默认渠道
     */
    private static String defaultChannel;

    /**
     * 设置网关HTTP开关
     */
    public static synchronized void setGatewaySwitchStatus(boolean status) {
        // When false, encodeRequestBody skips the envelope, getGatewaySid reads the sid from
        // cookies, and getLoginSid returns an empty string.
        gatewayStatus = status;
    }

    public interface EncryptDelegate{
        String getEncryptString(String publicKeyPath, String plainText);
    }

    /**
     * 请求头
     */
    public interface OnHeadParamsInitListener {
        /**
         * Called for each enveloped request; the returned map is written into, gaining H_CHNL_ID
         * and H_UPS_SID before it is serialised as the head.
         */
        public Map<String, Object> onAddHeadParams();
    }

    /**
     * Per-channel sids for channels other than the default one; the default channel's sids live in
     * the scalar fields loginSid, sessionSid and gatewaySid instead.
     */
    private static HashMap<String, String> gatewaySidMap = new HashMap<>();
    private static HashMap<String, String> sessionSidMap = new HashMap<>();
    private static HashMap<String, String> loginSidMap = new HashMap<>();

    /**
     * 请求头参数
     */
    private static OnHeadParamsInitListener headParamsInitListener = null;

    public static void setHeadParamsInitListener(OnHeadParamsInitListener listener) {
        headParamsInitListener = listener;
    }

    /**
     * Setting a login sid cascades through setSessionSid and setGatewaySid, so all three slots for
     * the channel end up holding the same value. A blank channel or the default channel writes the
     * scalar fields; any other channel writes the maps.
     */
    public static synchronized void setLoginSid(String gatewaySid, String channel){
        if(StringUtil.isBlank(channel) || channel.equals(defaultChannel)){
            loginSid = gatewaySid;
        }else{
            if(loginSidMap == null) loginSidMap = new HashMap<>();
            loginSidMap.put(channel, gatewaySid);
        }
        setSessionSid(gatewaySid, channel);
    }

    /**
     * Writes the session slot and then the gateway slot for the channel, leaving the login slot
     * untouched.
     */
    public static synchronized void setSessionSid(String gatewaySid, String channel){
        if(StringUtil.isBlank(channel) || channel.equals(defaultChannel)){
            sessionSid = gatewaySid;
        }else{
            if(sessionSidMap == null) sessionSidMap = new HashMap<>();
            sessionSidMap.put(channel, gatewaySid);
        }
        setGatewaySid(gatewaySid,channel);
    }

    public static synchronized void setGatewaySid(String gatewaySid, String channel){
        if(StringUtil.isBlank(channel) || channel.equals(defaultChannel)){
            APPRestClient.gatewaySid = gatewaySid;
        }else{
            if(gatewaySidMap == null) gatewaySidMap = new HashMap<>();
            gatewaySidMap.put(channel, gatewaySid);
        }
    }

    /**
     * Picks the sid sent as H_UPS_SID. For a non-default channel it tries the login map, then the
     * session map, and a gateway-map entry then overrides whichever was found. Example:
     * sessionSidMap {"B":"s1"} and gatewaySidMap {"B":"g1"} make channel "B" return "g1". A
     * channel with no entries falls back to the default scalars.
     */
    public static synchronized String getGatewaySid(String channel){
        String sid = "";
        if(getGatewayStatus()){
            boolean isGetSid = false;
            if(!StringUtil.isBlank(channel) && !channel.equals(defaultChannel)){
                if(loginSidMap != null && !StringUtil.isBlank(loginSidMap.get(channel))){
                    sid = loginSidMap.get(channel);
                    Logs.d(LOG_TAG, "渠道[" + channel + "]:使用登录的sid->" + sid);
                    isGetSid = true;
                }else if(sessionSidMap != null && !StringUtil.isBlank(sessionSidMap.get(channel))){
                    sid = sessionSidMap.get(channel);
                    Logs.d(LOG_TAG, "渠道[" + channel + "]:使用创建会话后的sid->" + sid);
                    isGetSid = true;
                }

                if(gatewaySidMap != null && !StringUtil.isBlank(gatewaySidMap.get(channel))){
                    sid = gatewaySidMap.get(channel);
                    Logs.d(LOG_TAG, "渠道[" + channel + "]:网关的sid->" + sid);
                    isGetSid = true;
                }
            }

            // Reached for blank or default channels, and for other channels with no non-blank
            // entry in any of the three maps; the scalars are tried in login, session, gateway
            // order.
            if(!isGetSid){
                if(!StringUtil.isBlank(loginSid)){
                    sid = loginSid;
                    Logs.d(LOG_TAG, "渠道[" + channel + "]-默认-:使用登录的sid->" + sid);
                }else if(!StringUtil.isBlank(sessionSid)){
                    sid = sessionSid;
                    Logs.d(LOG_TAG, "渠道[" + channel + "]-默认-:使用创建会话后的sid->" + sid);
                }else{
                    // gatewaySid can still be null here, and the return statement turns that into
                    // an empty string.
                    sid = gatewaySid;
                    Logs.d(LOG_TAG, "渠道[" + channel + "]-默认-:网关的sid->" + sid);
                }
            }
        }else{
            // With the gateway off, the sid comes from the default client's cookie store. The
            // value of the last cookie with a non-null value wins, and an empty store leaves the
            // result empty.
            for (Cookie entry : getCookies()) {
                if (entry.value() != null) {
                    sid = entry.value();
                }
            }
        }

        return sid == null ? "" : sid;
    }

    /**
     * Unlike getGatewaySid, this consults only login sids and never reads cookies. A channel
     * without a login entry falls back to the default loginSid.
     */
    public static synchronized String getLoginSid(String channel){
        String sid = "";
        if(getGatewayStatus()){
            boolean isGetSid = false;

            if(!StringUtil.isBlank(channel) && !channel.equals(defaultChannel)){
                if(loginSidMap != null && !StringUtil.isBlank(loginSidMap.get(channel))){
                    sid = loginSidMap.get(channel);
                    Logs.i(LOG_TAG, "渠道[" + channel + "]:获取登录的sid->" + sid);
                    isGetSid = true;
                }
            }

            if(!isGetSid){
                if(!StringUtil.isBlank(loginSid)){
                    sid = loginSid;
                    Logs.i(LOG_TAG, "渠道[" + channel + "]-默认-:获取登录的sid->" + sid);
                }
            }
        }
        return sid == null ? "" : sid;
    }

    /**
     * Clears the login and session sids for one channel but keeps its gateway sid. Afterwards
     * getGatewaySid still returns that gateway value for the channel.
     */
    public static synchronized void clearLoginSid(String channel){
        try{
            if(StringUtil.isBlank(channel) || channel.equals(defaultChannel)){
                loginSid = null;
                sessionSid = null;
            }else{
                if(loginSidMap != null && loginSidMap.containsKey(channel)){
                    loginSidMap.remove(channel);
                }

                if(sessionSidMap != null && sessionSidMap.containsKey(channel)){
                    sessionSidMap.remove(channel);
                }
            }
        }catch (Exception e){
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    //==================== 支持握手失败 ===========================================//
    /**
     * 握手失败时是否仍以V1加密继续发送等待中的请求
     */
    private static boolean supportHandshakeFail = true;

    /**
     * Read when a handshake finishes unsuccessfully. true sends the queued calls with a V1
     * processor; false fails each queued handler with a HandShakeException instead.
     */
    public static void setSupportHandshakeFail(boolean support) {
        supportHandshakeFail = support;
    }

    public static boolean getSupportHandshakeFail() {
        return supportHandshakeFail;
    }


    //==================== 默认客户端 ===========================================//
    private static IHttpClientProxy httpProxy;
    /**
     * Created at class load with timeout values 20 * 1000, 20 * 1000 and 30 * 1000 in connect,
     * write, read order, and its own in-memory cookie store.
     */
    private static AsyncHttpClient defaultClient = createDefaultClient(null, 20 * 1000, 20 * 1000, 30 * 1000, null);

    public static AsyncHttpClient getDefaultClient() {
        return defaultClient;
    }

    /**
     * Same instance as getDefaultClient.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        return defaultClient;
    }

    public static void initDefaultClient(int connectTimeout, int writeTimeout, int readTimeout) {
        initDefaultClient(new OkHttpClient.Builder(), connectTimeout, writeTimeout, readTimeout);
    }

    /**
     * Replaces the default client but carries the old client's cookie store over, so cookies and
     * the cookie-based sid survive a timeout change. The old client's running requests are left
     * alone, and TLS settings are reapplied to the new client on the next post or get.
     */
    public static void initDefaultClient(OkHttpClient.Builder builder, int connectTimeout, int writeTimeout, int readTimeout) {
        YTCookieStore cookieStore = defaultClient == null ? null : defaultClient.getCookieStore();
        defaultClient = createDefaultClient(builder, connectTimeout, writeTimeout, readTimeout, cookieStore);
    }

    /**
     * Factory for both the default and app-update clients. A null cookie store gets a new
     * MemoryCookieStore, and a null builder selects the builder-less constructor. Each client gets
     * an android user agent, utf-8 charset, library logging off and HttpLogInterceptor as a
     * network interceptor.
     */
    public static AsyncHttpClient createDefaultClient(OkHttpClient.Builder builder, int connectTimeout, int writeTimeout, int readTimeout, YTCookieStore cookieStore) {
        if (cookieStore == null) {
            cookieStore = new MemoryCookieStore();
        }
        AsyncHttpClient client;
        if (builder == null) {
            client = new AsyncHttpClient(connectTimeout, writeTimeout, readTimeout, cookieStore);
        } else {
            client = new AsyncHttpClient(builder, connectTimeout, writeTimeout, readTimeout, cookieStore);
        }
        client.addHeader("user-agent", "android");
        client.setCharset("utf-8");
        client.setLoggingEnabled(false);
        client.addNetworkInterceptor(new HttpLogInterceptor());
        return client;
    }

    /**
     * 取消默认客户端的所有请求
     */
    public static void cancelRequests(Context context) {
        // Cancels on whichever client is current at call time. Requests on a client already
        // replaced by initDefaultClient, or on per-request app-update clients, are not reached.
        defaultClient.cancelRequests();
    }

    /**
     * 设计服务端自定义校验
     *
     * @param socketFactory
     * @param trustManager
     */
    public static void setSSLSocketFactory(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        // Only stored here; post and get install the pair on the default client right before each
        // send.
        sslSocketFactory = socketFactory;
        APPRestClient.trustManager = trustManager;
    }

    static HostnameVerifier hostnameVerifier;

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        APPRestClient.hostnameVerifier = hostnameVerifier;
    }

    /**
     * When set, post and get hand the proxy the client to use and send through it instead of
     * calling the client directly.
     */
    public static void setHttpProxy(IHttpClientProxy proxy) {
        httpProxy = proxy;
    }

    public static IHttpClientProxy getHttpProxy() {
        return httpProxy;
    }

    //==================== 创建会话验证 ===========================================//
    public interface CreateSessionListener {
        void onFinish(boolean isSucc, String errCode, String errText);
    }

    /**
     * 发送创建会话
     *
     * @param channel
     * @param createUrl
     * @param sessionListener
     */
    public static void createSessionPost(final String channel, String createUrl, final CreateSessionListener sessionListener) {
        // An empty URL returns without sending, and the listener is never called. Otherwise a null
        // body is posted, which encodeRequestBody fills from the common-params listener or with
        // {}.
        if (StringUtil.isEmpty(createUrl)) {
            return;
        }
        post(createUrl, (String) null, new APPResponseHandler<YTBaseVo>(YTBaseVo.class, channel) {
            @Override
            public void onSuccess(YTBaseVo vo) {
                // Success is reported with code "1" and text "success" whatever the response
                // contains, once the handler parses it as YTBaseVo.
                sessionListener.onFinish(true, "1", "success");
            }

            @Override
            public void onFailure(String errCode, String errText) {
                sessionListener.onFinish(false, errCode, errText);
            }
        }, channel);
    }

    /**
     * 验证码回调
     */
    public interface CheckCodeDownLoadCallback {

        /**
         * 完成
         *
         * @param imagePath 图片路径
         * @param bitmap
         */
        void onSuccess(String imagePath, Bitmap bitmap);

        /**
         * 出错
         *
         * @param imagePath    图片路径
         * @param errorCode    错误代码
         * @param errorMessage 错误信息
         */
        void onFailure(String imagePath, int errorCode, String errorMessage);
    }

    /**
     * 下载验证码
     */
    public static void downloadCheckCode(final String imagePath, final CheckCodeDownLoadCallback callback) {
        // Posts an empty body with a null channel. The handler is a plain
        // AsyncHttpResponseHandler, not a gateway handler, so no data processor is attached and
        // the raw response bytes are decoded as an image.
        APPRestClient.post(imagePath, "", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] binaryData) {
                Logs.i(LOG_TAG, String.format("[响应结果](%s) %n验证码数据接收成功", this.getRequestURI().toString()));
                // decodeByteArray returns null for bytes that are not a decodable image. That case
                // is reported with code -1, the same code used for transport failures.
                Bitmap b = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (b != null) {
                    callback.onSuccess(imagePath, b);
                } else {
                    callback.onFailure(imagePath, -1, "验证码下载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, byte[] binaryData, Throwable error) {
                Logs.i(LOG_TAG, "[响应结果](" + this.getRequestURI().toString() + ") 服务错误：" + error.getMessage());
                callback.onFailure(imagePath, -1, "验证码下载失败");
            }
        }, null);
    }


    /**
     * 设置网关信息
     * @param channel
     * @param loginUrl   网关登录URL
     * @param crateSessionUrl  网关创建会话URL
     * @param gatewayStatus  true表示使用网关，否则不使用网关
     */
    public static synchronized void setGatewayInfo(String channel, String[] loginUrl, String[] crateSessionUrl, boolean gatewayStatus) {
        // The default channel decides which channel uses the scalar sid fields instead of the
        // maps. Changing it later does not move sids already stored under the old arrangement.
        defaultChannel = channel;
        APPRestClient.gatewayStatus = gatewayStatus;
        APPRestClient.loginUrl = loginUrl;
        APPRestClient.crateSessionUrl = crateSessionUrl;
    }

    /**
     * 设置网关信息
     * @param loginUrl   网关登录URL
     * @param crateSessionUrl  网关创建会话URL
     * @param gatewayStatus  true表示使用网关，否则不使用网关
     */
    public static synchronized void setGatewayInfo(String[] loginUrl, String[] crateSessionUrl, boolean gatewayStatus) {
        // Requires YTBaseApplication to be initialised, since the channel comes from its config.
        setGatewayInfo(YTBaseApplication.getInstance().getConfig().getAppChannel(), loginUrl, crateSessionUrl, gatewayStatus);
    }

    /**
     * post 发送请求（支持json，表单提交）
     * @param urlString 请求的URL地址
     * @param params String类型参数
     * @param responseHandler 回调接口
     */
    public static void post(String urlString, String params,
                            ResponseHandlerInterface responseHandler, String channel) {
        // Defaults the content type to application/json; the type is passed through unchanged
        // while the body may be replaced by the envelope.
        post(urlString, params, "application/json", responseHandler, channel);
    }

    public static void appUpdate(String urlString, String params,
                            ResponseHandlerInterface responseHandler, String channel) {
        appUpdate(urlString, params, "application/json", responseHandler, channel);
    }

    /**
     * A null params object sends an empty body typed application/json, which encodeRequestBody
     * then replaces with the common params or {}.
     */
    public static void post(String urlString, YTRequestParams params,
                            ResponseHandlerInterface responseHandler, String channel) {
        String contentType = "application/json";
        String bodyStr = "";
        if (params != null) {
            contentType = params.getContentType();
            bodyStr = params.getParamsString();
        }
        post(urlString, bodyStr, contentType, responseHandler, channel);
    }

    public static void appUpdate(String urlString, YTRequestParams params,
                            ResponseHandlerInterface responseHandler, String channel) {
        String contentType = "application/json";
        String bodyStr = "";
        if (params != null) {
            contentType = params.getContentType();
            bodyStr = params.getParamsString();
        }
        appUpdate(urlString, bodyStr, contentType, responseHandler, channel);
    }

    /**
     * post 发送请求（支持json，表单提交）
     * @param urlString 请求的URL地址
     * @param params String类型参数
     * @param contentType 请求的类型application/json、application/x-www-form-urlencoded;charset=UTF-8
     * @param responseHandler 回调接口
     */
    public static void post(final String urlString, final String params, String contentType,
                            ResponseHandlerInterface responseHandler, String channel) {
        // Logs the plaintext params before dispatch. The action below may run later, once a
        // pending handshake finishes, rather than inside this call.
        Logs.i(LOG_TAG, String.format("[发起请求](%s) %n 参数信息：%s", urlString, params));
        dispatchRequest(urlString, params, contentType, responseHandler, channel, new EncryptionAlgorithmActionListener() {

            @Override
            public void action(String urlString, String params, String contentType,
                               ResponseHandlerInterface responseHandler) {
                Logs.i(LOG_TAG, String.format("[请求参数处理](%s) %n 参数信息：%s", urlString, params));
                // TLS settings and the hostname verifier are reapplied before each send, so
                // setters called after startup take effect on the next request.
                if (sslSocketFactory != null && trustManager != null) {
                    APPRestClient.getDefaultClient().setSSLSocketFactory(sslSocketFactory, trustManager);
                }
                if (hostnameVerifier != null) {
                    APPRestClient.getDefaultClient().setHostnameVerifier(hostnameVerifier);
                }
                if (APPRestClient.getHttpProxy() != null) {
                    APPRestClient.getHttpProxy().setHttpClient(APPRestClient.getDefaultClient());
                    APPRestClient.getHttpProxy().post(urlString, params, contentType, responseHandler);
                } else {
                    APPRestClient.getDefaultClient().post(urlString, params, contentType, responseHandler);
                }
            }
        });
    }

    public static void appUpdate(final String urlString, final String params, String contentType,
                            ResponseHandlerInterface responseHandler, String channel) {
        Logs.i(LOG_TAG, String.format("[发起请求](%s) %n 参数信息：%s", urlString, params));
        dispatchRequest(urlString, params, contentType, responseHandler, channel, new EncryptionAlgorithmActionListener() {

            @Override
            public void action(String urlString, String params, String contentType,
                               ResponseHandlerInterface responseHandler) {
                Logs.i(LOG_TAG, String.format("[请求参数处理](%s) %n 参数信息：%s", urlString, params));
                // Builds a new client per app-update request with the default timeouts and a
                // separate empty cookie store, so the default client's cookies are not sent. Only
                // the hostname verifier is applied here, not the custom socket factory.
                AsyncHttpClient appUpdateClient = createDefaultClient(null, 20 * 1000, 20 * 1000, 30 * 1000, null);
                if (hostnameVerifier != null) {
                    appUpdateClient.setHostnameVerifier(hostnameVerifier);
                }
                if (APPRestClient.getHttpProxy() != null) {
                    // setHttpClient is called before every proxied send, so the proxy sends this
                    // request on the fresh app-update client.
                    APPRestClient.getHttpProxy().setHttpClient(appUpdateClient);
                    APPRestClient.getHttpProxy().post(urlString, params, contentType, responseHandler);
                } else {
                    appUpdateClient.post(urlString, params, contentType, responseHandler);
                }
            }
        });
    }


    /**
     * 构建请求参数体
     * @param params
     * @param channel
     * @param responseHandler
     * @param encryptDataProcessor
     * @return
     */
    public static String buildRequestBody(String params,String channel,
                                   ResponseHandlerInterface responseHandler,IDataProcessor encryptDataProcessor){
        // Public entry used by the handshake drain in dispatchRequest to build each body with a
        // processor chosen only after the handshake ends.
        return encodeRequestBody(params,channel,responseHandler,encryptDataProcessor);
    }

    /**
     * 请求参数编码
     *
     * @param params
     * @return
     */
    private static String encodeRequestBody(String params, String channel, ResponseHandlerInterface responseHandler, IDataProcessor encryptDataProcessor) {
        //如果body不存在，取从外部传进来的initParam
        if (StringUtil.isBlank(params)) {
            // Blank params are replaced by the common params from YTBaseRequestParams' listener,
            // serialised as JSON. With no listener, an empty or null map, or a failed
            // serialisation, the method returns the literal {} with no envelope and no encryption.
            YTBaseRequestParams.OnParamsInitListener paramsInitListener =
                    YTBaseRequestParams.getParamsInitListener();
            if (paramsInitListener == null) return "{}";
            Map<String, Object> common = paramsInitListener.onAddCommonParams();
            if (common != null && common.size() > 0) {
                try {
                    params = new JSONObject(common).toString();
                } catch (Exception e) {
                    Logs.e("Exception", e.getMessage(), e);
                    params = null;
                }
                if (StringUtil.isBlank(params)) {
                    return "{}";
                }
            } else {
                return "{}";
            }
        }
        // The envelope is built only when gateway mode is on and the head-params listener exists
        // and returns a non-null map. Otherwise the request body is just the processor output for
        // params.
        Map<String, Object> formatHead = gatewayStatus && headParamsInitListener != null ? headParamsInitListener.onAddHeadParams() : null;
        if (formatHead != null) {
            if (!StringUtil.isBlank(channel)) {
                formatHead.put("H_CHNL_ID", channel);
            }
            // The sid is resolved while the body is built. For calls queued behind a handshake,
            // that moment is when the handshake finishes, not when post was called.
            String gatewaySid = getGatewaySid(channel);
            formatHead.put("H_UPS_SID", gatewaySid);

            // Gateway response handlers receive the same sid through setUserId.
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setUserId(gatewaySid);
            }

            JSONObject json = new JSONObject();
            try {
                json.put(headKey, new JSONObject(formatHead));
            } catch (JSONException e) {
                Logs.e("JSONException", e.getMessage(), e);
                // If the head map cannot be serialised, the head falls back to the string {}. If
                // even that put fails, the envelope is returned without a body.
                try {
                    json.put(headKey, "{}");
                } catch (JSONException e1) {
                    Logs.e("JSONException", e1.getMessage(), e1);
                    return json.toString();
                }
            }

            try {
                // When the processor output differs from params, it is stored as a string. When it
                // is identical, params are embedded as parsed JSON so the body is not quoted.
                // Example: params [1,2] echoed unchanged gives "body":[1,2]; an output of abc
                // gives "body":"abc".
                String entRetStr = encryptParams(params, encryptDataProcessor);
                if (StringUtil.isBlank(entRetStr)) {
                    json.put(bodyKey, "{}");
                } else {
                    if (!entRetStr.equals(params)) {
                        json.put(bodyKey, entRetStr);
                    } else {
                        if (params.startsWith("[")) {
                            json.put(bodyKey, new JSONArray(params));
                        } else if (params.startsWith("{")) {
                            json.put(bodyKey, new JSONObject(params));
                        } else {
                            json.put(bodyKey, params);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure from the JSONArray or JSONObject constructor is logged, and the
                // envelope is returned with no body key.
                Logs.e("JSONException", e.getMessage(), e);
            }
            return json.toString();
        } else {
            // Without the envelope, the processor's output is the whole request body.
            return encryptParams(params, encryptDataProcessor);
        }
    }

    private static String encryptParams(String params, IDataProcessor processor) {
        // Empty params skip the processor and give an empty string; non-empty params require a
        // non-null processor.
        if (StringUtil.isEmpty(params)) {
            return "";
        }
        return processor.encrypt(params);
    }

    //等待握手完成后再发送的请求
    private static List<HttpCallVo> pendingCalls = new ArrayList<>();

    /**
     * 获取等待握手完成的请求列表
     */
    public static List getPendingCalls() {
        // Returns the live list, not a copy; the handshake callback reads and clears the queue
        // through this getter.
        return pendingCalls;
    }

    /**
     * The channel comes from a gateway response handler when it has one, and from the default
     * channel otherwise. Each branch creates a processor and attaches it to gateway handlers so
     * the response is handled with the same processor. It then builds the body and calls the
     * action. OTHER with no processor set sends nothing and calls no handler callback.
     */
    private static void dispatchRequest(final String urlString, final String params, final String contentType,
                                        final ResponseHandlerInterface responseHandler, String defaultChannel, final EncryptionAlgorithmActionListener handler) {

        final String tmpChannel;
        String channel = null;
        if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
            channel = ((AppGatewayBaseResponseHandler) responseHandler).getChannel();
        }
        if (StringUtil.isBlank(channel) && APPRestClient.defaultChannel != null) {
            channel = APPRestClient.defaultChannel;
        }
        tmpChannel = channel;

        // Under SM_V2 each request made while HandshakeManager reports a handshake is needed joins
        // the queue. Only a request arriving when no handshake is running starts one; later
        // requests wait for the same result.
        if (ENCRYPTION_ALGORITHM_V2.equals(encryptionAlgorithm)) {
            if (HandshakeManager.isShouldHandshake()) {
                HttpCallVo httpCallVo = new HttpCallVo();
                httpCallVo.setChannel(tmpChannel);
                httpCallVo.setUrl(urlString);
                httpCallVo.setParams(params);
                httpCallVo.setContentType(contentType);
                httpCallVo.setResponseHandler(responseHandler);
                pendingCalls.add(httpCallVo);
                if (!HandshakeManager.isHandshaking()) {
                    HandshakeManager.getInstance().handShake(YTBaseApplication.getInstance(), channel, new HandshakeManager.IHandshakeListener() {
                        @Override
                        public void onFinish(boolean isSuccess, String errCode, String errMsg) {
                            IDataProcessor processor;
                            // A failed handshake falls back to one V1 processor with a fresh
                            // random key, shared by every call drained in this pass.
                            if (isSuccess) {//握手成功才会走V2加密
                                String randomKey = HandshakeManager.getHandshakeRandomKey();
                                String token = HandshakeManager.getmToken();
                                processor = new V2DataProcessor(randomKey, token);
                            } else {
                                String cryRandomKey = CryptoUtil.genRandomKey();
                                processor = new V1DataProcessor(cryRandomKey);
                            }

                            // Drains the queue in arrival order, building each body now with the
                            // call's stored params, channel and handler, then empties the list.
                            for (int i = 0; i < getPendingCalls().size(); i++) {
                                HttpCallVo httpCallVo = (HttpCallVo) getPendingCalls().get(i);
                                if (!APPRestClient.getSupportHandshakeFail() && !isSuccess) {//不支持
                                    // When handshake failure is not supported, each queued handler
                                    // gets its request URI, a failure with status 0 and a
                                    // HandShakeException, and a finish message, so the caller
                                    // still sees the request complete.
                                    httpCallVo.getResponseHandler().setRequestURI(URI.create(httpCallVo.getUrl()));
                                    httpCallVo.getResponseHandler().sendFailureMessage(0, null, null, new HandShakeException("网关握手失败"));
                                    httpCallVo.getResponseHandler().sendFinishMessage();
                                } else {
                                    if (httpCallVo.getResponseHandler() != null && httpCallVo.getResponseHandler() instanceof AppGatewayBaseResponseHandler) {
                                        ((AppGatewayBaseResponseHandler) httpCallVo.getResponseHandler()).setDataProcessor(processor);
                                    }
                                    handler.action(httpCallVo.getUrl(), buildRequestBody(httpCallVo.getParams(), httpCallVo.getChannel(), httpCallVo.getResponseHandler(), processor),
                                            httpCallVo.getContentType(), httpCallVo.getResponseHandler());
                                }
                            }
                            getPendingCalls().clear();
                        }
                    });
                }
            } else {
                // No handshake needed: a V2 processor is built from the key and token kept by
                // HandshakeManager, and the request goes out immediately.
                String randomKey = HandshakeManager.getHandshakeRandomKey();
                String token = HandshakeManager.getmToken();
                V2DataProcessor processor = new V2DataProcessor(randomKey, token);
                if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                    ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(processor);
                }
                handler.action(urlString, buildRequestBody(params, tmpChannel, responseHandler, processor), contentType, responseHandler);
            }


        } else if (ENCRYPTION_ALGORITHM_V1.equals(encryptionAlgorithm)) {
            // V1 generates a new random key for every request, so each request and its handler
            // pair get their own processor.
            V1DataProcessor processor = new V1DataProcessor(CryptoUtil.genRandomKey());
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(processor);
            }
            handler.action(urlString, buildRequestBody(params, tmpChannel, responseHandler, processor), contentType, responseHandler);
        } else if (ENCRYPTION_ALGORITHM_NULL.equals(encryptionAlgorithm)) {
            IDataProcessor processor = new NoActionProcessor();
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(processor);
            }
            handler.action(urlString, buildRequestBody(params, tmpChannel, responseHandler, processor), contentType, responseHandler);
        } else if (ENCRYPTION_ALGORITHM_OTHER.equals(encryptionAlgorithm) && dataProcessor != null) {
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(dataProcessor);
            }
            handler.action(urlString, buildRequestBody(params, tmpChannel, responseHandler, dataProcessor), contentType, responseHandler);
        }
    }

    public interface EncryptionAlgorithmActionListener {
        /**
         * Receives the final URL, encoded body, content type and handler; post and appUpdate
         * differ only in the client their implementation sends on.
         */
        public void action(String urlString, String params, String contentType, ResponseHandlerInterface handler);
    }

    /**
     * get请求
     *
     * @param urlString
     * @param params
     * @param responseHandler
     */
    public static void get(final String urlString, YTRequestParams params,
                           ResponseHandlerInterface responseHandler) {
        // GET bypasses dispatchRequest: no envelope, no encryption and no handshake queueing. The
        // params string is appended after ? only when non-empty. Example: base /a with params
        // string x=1 becomes /a?x=1.
        StringBuilder urlBuff = new StringBuilder(urlString);
        if (params != null) {
            String tmpVal = params.getParamsString();
            if (tmpVal != null && !tmpVal.equals("")) {
                urlBuff.append("?");
                urlBuff.append(tmpVal);
            }
        }
        if (sslSocketFactory != null && trustManager != null) {
            defaultClient.setSSLSocketFactory(sslSocketFactory, trustManager);
        }
        if (hostnameVerifier != null) {
            defaultClient.setHostnameVerifier(hostnameVerifier);
        }
        // Only the base URL is logged, not the appended query string.
        Logs.i(LOG_TAG, "[发起请求](" + urlString + ")");
        if(httpProxy != null){
            httpProxy.setHttpClient(defaultClient);
            httpProxy.get(urlBuff.toString(),responseHandler);
        }else{
            defaultClient.get(urlBuff.toString(), responseHandler);
        }
    }

    /**
     * 获取登录或者创建会话后的网关sid
     *
     * @return
     */
    public static synchronized String getGatewaySid() {
        return getGatewaySid(null);
    }

    /**
     * 清除网关登录返回的sid
     */
    public static synchronized void cleanGatewayLoginSid() {
        // Clears login and session sids for every channel, plus all cookies of the default client.
        // Gateway sids are kept, so getGatewaySid falls back to them afterwards.
        loginSid = null;
        sessionSid = null;
        if(loginSidMap != null) loginSidMap.clear();
        if(sessionSidMap != null) sessionSidMap.clear();
        clearCookies();
    }

    public static void clearCookies() {
        // Touches only the current default client's store; app-update clients have their own
        // stores.
        YTCookieStore store = defaultClient.getCookieStore();
        if (store != null)
            store.clear();
    }

    public static List<Cookie> getCookies() {
        YTCookieStore store = defaultClient.getCookieStore();
        // Returns null when the client has no cookie store.
        if (store != null)
            return store.getCookies();
        return null;
    }

    public static void setDataProcessor(IDataProcessor dataProcessor) {
        // Used only when encryptionAlgorithm is OTHER; while it is null, OTHER requests are not
        // sent.
        APPRestClient.dataProcessor = dataProcessor;
    }

    public static String[] getLoginURL() {
        return loginUrl;
    }

    public static String[] getCrateSessionURL() {
        return crateSessionUrl;
    }

    public static synchronized boolean getGatewayStatus() {
        return gatewayStatus;
    }
}
