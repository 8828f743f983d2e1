/*
 * Static HTTP helper that sends GET and POST requests through a shared AsyncHttpClient and wraps
 * POST bodies in a JSON envelope. The envelope holds a head map and a possibly encrypted body.
 * sendRequest picks the channel and key, and in SM_V2 mode it may run a handshake first. It then
 * calls addHeader to build the body and hands the result to an EncryptionAlgorithmActionListener
 * that performs the send. Session ids are kept in static state: default fields plus per-channel
 * maps. setGatewayInfo should run first, because defaultChannel decides which of the two every
 * setter and getter uses.
 */
package com.brinevik.mbank.sdk.ipv6test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.AsyncHttpResponseHandler;
import com.brinevik.http.ResponseHandlerInterface;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APPRestIpv6Client {
    private static final String TAG = "APPRestIpv6Client";
    /**
     * Replaced by setGatewayInfo; this class only hands these arrays out through
     * getCrateSessionURL and getLoginURL.
     */
    private static String[] connectUrl = new String[]{"common/connect.do"};
    private static String[] loginUrl = new String[]{"login/userLogin.do"};
    /**
     * When true, sids come from the static fields below and addHeader builds the head/body
     * envelope. When false, getGatewaySid reads cookies instead and addHeader sends only the
     * encryptParams output.
     */
    private static boolean gatewaySwitch = true;

    /**
     * A blank channel, or one equal to defaultChannel, reads and writes these default fields. Any
     * other channel uses the matching map below.
     */
    private static String gatewaySid = null;
    private static String createSessionSid = null;
    private static String loginSid = null;
    private static String defaultChannel = null;
    private static HashMap<String, String> gatewaySidByChannel = new HashMap();
    private static HashMap<String, String> createSessionSidByChannel = new HashMap();
    private static HashMap<String, String> loginSidByChannel = new HashMap();

    /**
     * Built at class load with 20000 ms connect, 20000 ms read and 30000 ms write timeouts.
     * initDefaultClient may replace it later.
     */
    private static AsyncHttpClient asyncHttpClient =
            createClient(20000, 20000, 30000, null);
    private static APPRestIpv6Client.OnHeadParamsInitListener onHeadParamsInitListener = null;
    public static final String ENCRYPTION_ALGORITHM_OTHER = "OTHER";
    public static final String ENCRYPTION_ALGORITHM_V1 = "SM_V1";
    public static final String ENCRYPTION_ALGORITHM_V2 = "SM_V2";
    public static final String ENCRYPTION_ALGORITHM_NULL = "NULL";

    /**
     * Compared against SM_V1 and SM_V2 in encryptParams and sendRequest; any other value lets the
     * EncryptDelegate run.
     */
    private static String EncryptionAlgorithm = ENCRYPTION_ALGORITHM_V1;
    /**
     * When null, get and post fall back to DefaultSSLFactory. These are reapplied to the shared
     * client before every get and post.
     */
    static SSLSocketFactory sslSocketFactory = null;
    static X509TrustManager ttsManager = null;
    static HostnameVerifier sHostnameVerifier = null;
    private static EncryptDelegate sEncryptDelegate;

    /**
     * Top-level keys of the envelope that addHeader produces.
     */
    static String headKey = "head";
    static String bodyKey = "body";

    /**
     * Consulted only by encryptParams, and only when the algorithm is neither SM_V1 nor SM_V2 and
     * a key is present.
     */
    public interface EncryptDelegate {
        String getEncryptString(String params, String transKey);
    }

    /**
     * get和post同步请求时客户端初始化
     *
     * @param connectTimeout 连接超时
     * @param readTimeout    读取返回数据超时
     * @param writeTimeout   写操作超时
     */
    public static void initDefaultClient(int connectTimeout, int readTimeout, int writeTimeout) {
        // The old client's cookie store is passed into the new client, so cookies survive a
        // timeout change.
        if (asyncHttpClient == null) {
            asyncHttpClient = createClient(connectTimeout, readTimeout, writeTimeout, null);
        } else {
            asyncHttpClient = createClient(connectTimeout, readTimeout, writeTimeout, asyncHttpClient.getCookieStore());
        }
    }

    /**
     * 添加请求头和加密参数
     *
     * @param params    要加密的参数
     * @param encKey    对称密钥
     * @param channel
     * @param handlerInterface
     * @return
     */
    private static String addHeader(String params, String encKey, String channel, ResponseHandlerInterface handlerInterface) {
        // For blank params the body falls back to the common params from YTBaseRequestParams,
        // serialised as JSON. With no listener, an empty map or a failed serialisation, the
        // literal "{}" is returned with no head and no encryption.
        if (StringUtil.isBlank(params)) {
            YTBaseRequestParams.OnParamsInitListener paramsInitListener = YTBaseRequestParams.getParamsInitListener();
            if (paramsInitListener != null) {
                Map<String, Object> commonparams = paramsInitListener.onAddCommonParams();
                if (commonparams != null && commonparams.size() > 0) {
                    String jsonString = null;
                    try {
                        JSONObject jsonObject = new JSONObject(commonparams);
                        jsonString = jsonObject.toString();
                    } catch (Exception e) {
                        Logs.e(TAG, e.getMessage(), e);
                    }
                    // If the JSONObject constructor threw, jsonString is still null, and the blank
                    // check just below turns that into "{}".
                    params = jsonString;
                } else {
                    return "{}";
                }

                if (StringUtil.isBlank(params)) {
                    return "{}";
                }
            } else {
                return "{}";
            }
        }
        Map<String, Object> headMap = null;
        // The head map is only requested when the gateway is on and a listener is set. Without it,
        // the result is the bare encryptParams output.
        if (gatewaySwitch && onHeadParamsInitListener != null) {
            headMap = onHeadParamsInitListener.onAddHeadParams();
        }
        String result;
        if (headMap != null) {
            if (!StringUtil.isBlank(channel)) {
                // A non-blank channel overwrites any H_CHNL_ID the listener supplied. A blank one
                // leaves the listener's value untouched.
                headMap.put("H_CHNL_ID", channel);
            }

            // The sid follows getGatewaySid's precedence for this channel. The same value is
            // handed to gateway-aware handlers through setSid.
            String gatewaySid = getGatewaySid(channel);
            headMap.put("H_UPS_SID", gatewaySid);
            if (handlerInterface instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) handlerInterface).setSid(gatewaySid);
            }

            // Produces {"head": {...}, "body": ...}. If a JSONException escapes, the partially
            // filled object is still serialised.
            JSONObject allJSONObject = new JSONObject();
            // 报文头无法写入时不再写入报文体
            try {
                try {
                    allJSONObject.put(headKey, new JSONObject(headMap));
                } catch (JSONException e) {
                    Logs.e("JSONException", e.getMessage(), e);
                    // The fallback head is the string "{}", not a nested object.
                    allJSONObject.put(headKey, "{}");
                }

                // An empty result becomes the string "{}", and a changed result is stored as an
                // encrypted string. An unchanged result is parsed as an array or object when it
                // starts with '[' or '{', otherwise stored as text. Example: SM_V1 with a key
                // returns {"a":1} unchanged, so the body becomes a nested object.
                String encParams = encryptParams(params, encKey);
                if (StringUtil.isBlank(encParams)) {
                    allJSONObject.put(bodyKey, "{}");
                } else if (!encParams.equals(params)) {
                    allJSONObject.put(bodyKey, encParams);
                } else {
                    if (params.startsWith("[")) {
                        allJSONObject.put(bodyKey, new JSONArray(params));
                    } else if (params.startsWith("{")) {
                        allJSONObject.put(bodyKey, new JSONObject(params));
                    } else {
                        allJSONObject.put(bodyKey, params);
                    }
                }
            } catch (JSONException e) {
                Logs.e("JSONException", e.getMessage(), e);
            }
            result = allJSONObject.toString();
        } else {
            result = encryptParams(params, encKey);
        }

        Logs.i(TAG, "接口上送报文：" + result);
        return result;
    }

    /**
     * 取消请求
     *
     * @param context 上下文
     */
    public static void cancelRequests(Context context) {
        // The context is not used. Only requests on the shared client are cancelled; appUpdate
        // sends through its own clients.
        asyncHttpClient.cancelRequests();
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * 设置请求加密算法
     *
     * @param encryptionAlgorithm 请求加密算法
     */
    public synchronized static void setEncryptionAlgorithm(String encryptionAlgorithm) {
        // Takes effect for the next sendRequest and encryptParams call; the SM_V2 value also turns
        // on the handshake branch.
        EncryptionAlgorithm = encryptionAlgorithm;
    }

    public static String getEncryptionAlgorithm() {
        return EncryptionAlgorithm;
    }

    /**
     * get或post，head头参数初始化监听
     *
     * @param onHeadParamsInitListener get或post，head头参数初始化监听
     */
    public static void setHeadParamsInitListener(APPRestIpv6Client.OnHeadParamsInitListener onHeadParamsInitListener) {
        APPRestIpv6Client.onHeadParamsInitListener = onHeadParamsInitListener;
    }

    /**
     * addHeader puts H_CHNL_ID and H_UPS_SID into the returned map, so the map must accept put.
     */
    public interface OnHeadParamsInitListener {
        Map<String, Object> onAddHeadParams();
    }

    /**
     * 网关状态设置 true:网关开，false:网关关
     *
     * @param gatewaySwitch 网关状态设置
     */
    public synchronized static void setGatewaySwitchStatus(boolean gatewaySwitch) {
        APPRestIpv6Client.gatewaySwitch = gatewaySwitch;
    }

    /**
     * 获取默认渠道用于网关交互的sid
     *
     * @return
     */
    public static synchronized String getGatewaySid() {
        // A null channel always resolves through the default fields.
        return getGatewaySid(null);
    }

    /**
     * 获取当前登录的sid
     *
     * @param channel
     * @return
     */
    public static synchronized String getCurrentSid(String channel) {
        // Looks only at login sids: the per-channel one for a non-blank, non-default channel,
        // otherwise the default loginSid. With the gateway off, or when nothing is found, it
        // returns "".
        String ret = "";
        if (getGatewayStatus()) {
            boolean isFound = false;
            if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))
                    && (loginSidByChannel != null) && (!StringUtil.isBlank(loginSidByChannel.get(channel)))) {
                ret = loginSidByChannel.get(channel);
                isFound = true;
                Logs.i(TAG, "渠道[" + channel + "]:获取登录的sid");
            }

            if (!isFound && !StringUtil.isBlank(loginSid)) {
                ret = loginSid;
                Logs.i(TAG, "渠道[" + channel + "]-默认-:获取登录的sid");
            }
        }
        if (ret == null) ret = "";
        return ret;
    }

    /**
     * 获取当前用于网关交互的sid key
     *
     * @param channel
     * @return
     */
    public static synchronized String getGatewaySid(String channel) {
        // For a non-default channel, the login sid wins over the create-session sid. A non-blank
        // entry in the gateway map then replaces either. Example: for channel "B" with only
        // createSessionSidByChannel "x" and gatewaySidByChannel "y", the result is "y".
        String ret = "";
        if (getGatewayStatus()) {
            boolean isFound = false;
            if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))) {
                if ((loginSidByChannel != null) && (!StringUtil.isBlank(loginSidByChannel.get(channel)))) {
                    ret = loginSidByChannel.get(channel);
                    isFound = true;
                    Logs.i(TAG, "渠道[" + channel + "]:使用登录的sid");
                } else if ((createSessionSidByChannel != null) && (!StringUtil.isBlank(createSessionSidByChannel.get(channel)))) {
                    ret = createSessionSidByChannel.get(channel);
                    isFound = true;
                    Logs.i(TAG, "渠道[" + channel + "]:使用创建会话后的sid");
                }

                if ((gatewaySidByChannel != null) && (!StringUtil.isBlank(gatewaySidByChannel.get(channel)))) {
                    ret = gatewaySidByChannel.get(channel);
                    isFound = true;
                    Logs.i(TAG, "渠道[" + channel + "]:网关的sid");
                }
            }

            // With nothing found per channel, the defaults are tried in the order login,
            // create-session, gateway. gatewaySid may be null, which becomes "".
            if (!isFound) {
                if (!StringUtil.isBlank(loginSid)) {
                    ret = loginSid;
                    Logs.i(TAG, "渠道[" + channel + "]-默认-:使用登录的sid");
                } else if (!StringUtil.isBlank(createSessionSid)) {
                    ret = createSessionSid;
                    Logs.i(TAG, "渠道[" + channel + "]-默认-:使用创建会话后的sid");
                } else {
                    ret = gatewaySid;
                    Logs.i(TAG, "渠道[" + channel + "]-默认-:网关的sid");
                }
            }
        } else {
            // With the gateway off, the last cookie in store order with a non-null value supplies
            // the sid.
            List<Cookie> cookies = getCookies();
            for (Cookie cookie : cookies) {
                if (cookie.value() != null) {
                    ret = cookie.value();
                }
            }
        }
        if (ret == null) ret = "";
        return ret;
    }

    /**
     * Chains into setGatewaySid with the same value and channel, so the gateway sid tracks the
     * latest created session.
     */
    public static synchronized void setCreateSessionSid(String createsessionSid, String channel) {

        if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))) {
            if (createSessionSidByChannel == null) {
                createSessionSidByChannel = new HashMap();
            }
            createSessionSidByChannel.put(channel, createsessionSid);
        } else {
            APPRestIpv6Client.createSessionSid = createsessionSid;
        }

        setGatewaySid(createsessionSid, channel);
    }

    /**
     * Chains through setCreateSessionSid to setGatewaySid. One call therefore writes the same
     * value into the login, create-session and gateway slots of that channel.
     */
    public static synchronized void setLoginSid(String loginSid, String channel) {
        if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))) {
            if (APPRestIpv6Client.loginSidByChannel == null)
                APPRestIpv6Client.loginSidByChannel = new HashMap();
            APPRestIpv6Client.loginSidByChannel.put(channel, loginSid);
        } else {
            APPRestIpv6Client.loginSid = loginSid;
        }

        setCreateSessionSid(loginSid, channel);
    }

    public static synchronized void setGatewaySid(String gatewaySid, String channel) {
        if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))) {
            if (gatewaySidByChannel == null)
                gatewaySidByChannel = new HashMap();
            gatewaySidByChannel.put(channel, gatewaySid);
        } else {
            APPRestIpv6Client.gatewaySid = gatewaySid;
        }
    }

    /**
     * A non-default channel loses only its login and create-session entries; its gateway entry
     * stays. A blank or default channel nulls loginSid and createSessionSid but keeps gatewaySid.
     */
    public static synchronized void clearChannelSid(String channel) {
        try{
            if (!StringUtil.isBlank(channel) && (!channel.equals(defaultChannel))) {
                if (!(loginSidByChannel == null)) {
                    if (loginSidByChannel.containsKey(channel)) {
                        loginSidByChannel.remove(channel);
                    }
                }
                if (!(createSessionSidByChannel == null)) {
                    if (createSessionSidByChannel.containsKey(channel)) {
                        createSessionSidByChannel.remove(channel);
                    }
                }
            } else {
                loginSid = null;
                createSessionSid = null;
            }
        }catch (Exception e){
            Logs.e("Exception",e.getMessage(),e);
        }

    }

    /**
     * 清除登录和创建会话的sid，并清除cookie
     */
    public static synchronized void cleanGatewayLoginSid() {
        // Gateway sids, both default and per channel, are left in place, so getGatewaySid falls
        // back to them afterwards.
        loginSid = null;
        createSessionSid = null;
        if (loginSidByChannel!= null) {
            loginSidByChannel.clear();
        }
        if (createSessionSidByChannel != null) {
            createSessionSidByChannel.clear();
        }
        clearCookies();
    }

    /**
     * 获取网关状态，true:网关开，false:网关关
     *
     * @return true:网关开，false:网关关
     */
    public synchronized static boolean getGatewayStatus() {
        return gatewaySwitch;
    }

    /**
     * 设置网关信息
     *
     * @param loginUrl      认证地址
     * @param connectUrl    创建会话地址
     * @param gatewaySwitch 网关状态
     */
    public synchronized static void setGatewayInfo(String[] loginUrl, String[] connectUrl, boolean gatewaySwitch) {
        // Uses the application config's channel as the default channel.
        setGatewayInfo(YTBaseApplication.getInstance().getConfig().getAppChannel(), loginUrl, connectUrl, gatewaySwitch);
    }

    public synchronized static void setGatewayInfo(String defaultChannel, String[] loginUrl, String[] connectUrl, boolean gatewaySwitch) {
        // Changing defaultChannel reroutes that channel to the default fields. Entries stored
        // earlier under its name in the maps are then no longer consulted for it.
        APPRestIpv6Client.defaultChannel = defaultChannel;
        APPRestIpv6Client.gatewaySwitch = gatewaySwitch;
        APPRestIpv6Client.loginUrl = loginUrl;
        APPRestIpv6Client.connectUrl = connectUrl;
    }

    /**
     * 获取创建会话的URl 数组
     *
     * @return
     */
    public static String[] getCrateSessionURL() {
        return connectUrl;
    }

    /**
     * 获取认证URL数组
     *
     * @return 认证URL数组
     */
    public static String[] getLoginURL() {
        return loginUrl;
    }

    /**
     * With null params the request is sent as application/json with an empty body. addHeader then
     * treats that body as blank and uses the common params.
     */
    public static void appUpdate(final String url, final YTRequestParams params, final ResponseHandlerInterface responseHandler, final String transKey) {
        String contentType = "application/json";
        String rsq = "";

        if (params != null) {
            contentType = params.getContentType();
            rsq = params.getParamsString();
        }
        appUpdate(url, rsq, contentType, responseHandler, transKey);
    }

    public static void post(final String url, final YTRequestParams params, final ResponseHandlerInterface responseHandler, final String transKey) {
        String contentType = "application/json";
        String rsq = "";

        if (params != null) {
            contentType = params.getContentType();
            rsq = params.getParamsString();
        }
        post(url, rsq, contentType, responseHandler, transKey);
    }

    public static void appUpdate(final String url, final String params, final ResponseHandlerInterface responseHandler, final String transKey) {
        appUpdate(url, params, "application/json", responseHandler, transKey);
    }

    public static void post(final String url, final String params, final ResponseHandlerInterface responseHandler, final String transKey) {
        post(url, params, "application/json", responseHandler, transKey);
    }

    /**
     * The query string is appended only for non-empty params, and GET sends no envelope or
     * encryption. The SSL and hostname settings are applied to the shared client, so they also
     * hold for later posts.
     */
    public static void get(final String url, YTRequestParams params, final ResponseHandlerInterface responseHandler) {
        StringBuilder sb = new StringBuilder(url);

        if (params != null) {
            String paramStr = params.getParamsString();
            if (paramStr != null && !paramStr.equals("")) {
                sb.append("?");
                sb.append(paramStr);
            }
        }
        if (sslSocketFactory != null) {
            asyncHttpClient.setSSLSocketFactory(sslSocketFactory, ttsManager);
        } else {
            asyncHttpClient.setSSLSocketFactory(DefaultSSLFactory.defaultSocketFactory(),
                    DefaultSSLFactory.ttsManager);
        }
        if (sHostnameVerifier != null) {
            asyncHttpClient.setHostnameVerifier(sHostnameVerifier);
        }
        Logs.i(TAG, "请求地址：" + url);
        asyncHttpClient.get(sb.toString(), responseHandler);
    }

    /**
     * 创建http请求
     *
     * @param connectTimeout 连接超时
     * @param readTimeout    读取返回数据超时
     * @param writeTimeout   写操作超时
     * @param cookieStore    存储cookie信息
     * @return
     */
    private static AsyncHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout,
                                                YTCookieStore cookieStore) {
        AsyncHttpClient client = null;
        if (cookieStore == null) {
            // The constructor takes the timeouts in connect, write, read order, which differs from
            // this method's parameter order.
            client = new AsyncHttpClient(connectTimeout, writeTimeout, readTimeout);
        } else {
            client = new AsyncHttpClient(connectTimeout, writeTimeout, readTimeout, cookieStore);
        }

        client.addHeader("user-agent", "android");
        client.setCharset("utf-8");
        client.setLoggingEnabled(false);
        return client;
    }

    public interface CeateSessionLinstener {
        void onFinish(boolean flag, String code, String msg);
    }

    /**
     * An empty URL returns at once and the listener is never called. The null body lets addHeader
     * build the body from the common params, and success is always reported with code "1".
     */
    public static void createSessionPost(final String key, String connectUrl, final CeateSessionLinstener createSessionListener) {
        if (StringUtil.isEmpty(connectUrl)) {
            return;
        }
        ResponseHandlerInterface responseHandlerInterface = new APPIpv6ResponseHandler<YTBaseVo>(YTBaseVo.class, key) {

            @Override
            public void onSuccess(YTBaseVo object) {
                createSessionListener.onFinish(true, "1", "success");
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                createSessionListener.onFinish(false, errCode, errMsg);
            }
        };
        post(connectUrl, (String) null, responseHandlerInterface, key);
    }

    public interface CheckCodeDownLoadCallback {
        public void onSuccess(String imsUrl, Bitmap bitmap);

        public void onFailure(String imgUrl, int statusCode,
                              String responseString);
    }

    public static void downloadCheckCode(final String imgUrl, final CheckCodeDownLoadCallback imageCallback) {
        // The empty params and null transKey mean encryptParams never calls the delegate, so the
        // body comes only from the common params.
        post(imgUrl, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] binaryData) {

                // A response that does not decode to an image is reported as a failure with status
                // -1, the same as a transport failure.
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
                        binaryData.length);

                if (bitmap != null) {
                    imageCallback.onSuccess(imgUrl, bitmap);
                } else {
                    imageCallback.onFailure(imgUrl, -1, "验证码下载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, byte[] binaryData, Throwable error) {
                imageCallback.onFailure(imgUrl, -1, "验证码下载失败");
            }

        }, null);
    }

    /**
     * 发送post请求
     *
     * @param url             请求地址
     * @param paramsString    请求内容
     * @param contentType     contentType
     * @param responseHandler 响应处理器
     */
    public static void post(final String url, final String paramsString, final String contentType, final ResponseHandlerInterface responseHandler, final String transKey) {
        // Runs on the shared client, so cancelRequests can cancel it and the cookies land in the
        // shared store.
        Logs.i(TAG, "请求地址：" + url);
        sendRequest(url, paramsString, contentType, responseHandler, transKey, new EncryptionAlgorithmActionListener() {
            @Override
            public void action(String url, String params, String contentType, ResponseHandlerInterface responseHandler) {
                if (sslSocketFactory != null) {
                    asyncHttpClient.setSSLSocketFactory(sslSocketFactory, ttsManager);
                } else {
                    asyncHttpClient.setSSLSocketFactory(DefaultSSLFactory.defaultSocketFactory(),
                            DefaultSSLFactory.ttsManager);
                }
                if (sHostnameVerifier != null) {
                    asyncHttpClient.setHostnameVerifier(sHostnameVerifier);
                }

                asyncHttpClient.post(url, params, contentType, responseHandler);
            }
        });
    }

    /**
     * 不用停止之前请求
     *
     * @param url
     * @param contentType
     * @param responseHandler
     */
    public static void appUpdate(final String url, final String params, final String contentType,
                                 final ResponseHandlerInterface responseHandler, final String transKey) {
        Logs.i(TAG, "请求地址：" + url);
        sendRequest(url, params, contentType, responseHandler, transKey, new EncryptionAlgorithmActionListener() {
            @Override
            public void action(String url, String params, String contentType, ResponseHandlerInterface responseHandler) {
                // A new client with fixed timeouts and no shared cookie store is built for each
                // call. It always uses DefaultSSLFactory, even when setSSLSocketFactory supplied a
                // factory.
                AsyncHttpClient asyncHttpClient = createClient(20000, 20000, 30000,
                        null);
                asyncHttpClient.setSSLSocketFactory(DefaultSSLFactory
                        .defaultSocketFactory(), DefaultSSLFactory.ttsManager);
                if (sHostnameVerifier != null) {
                    asyncHttpClient.setHostnameVerifier(sHostnameVerifier);
                }
                asyncHttpClient.post(url, params, contentType, responseHandler);
            }
        });

    }

    /**
     * 发送网络请求
     *
     * @param url             请求地址
     * @param params          请求参数
     * @param contentType     contentType
     * @param responseHandler 响应处理器
     * @param transKey        算法秘钥
     */
    private static void sendRequest(final String url, String params, String contentType,
                                    final ResponseHandlerInterface responseHandler, final String transKey,
                                    final EncryptionAlgorithmActionListener encryptionAlgorithm) {
        // The channel comes from a gateway-aware handler, else from defaultChannel. In SM_V2 mode
        // a non-blank handshake random key replaces transKey, and the handler is told the key
        // through changeRandomKey.
        String channel = null;

        if (responseHandler instanceof AppGatewayBaseResponseHandler) {
            channel = ((AppGatewayBaseResponseHandler) responseHandler).getChannel();
        }

        if (StringUtil.isBlank(channel) && defaultChannel != null) {
            channel = defaultChannel;
        }

        String finalTransKey = transKey;

        // V2加密模式
        if (ENCRYPTION_ALGORITHM_V2.equals(getEncryptionAlgorithm())) {
            if (!StringUtil.isBlank(HandshakeManager.getHandshakeRandomKey())) {
                finalTransKey = HandshakeManager.getHandshakeRandomKey();
            }
            // When a handshake is due, sending waits for its callback. Otherwise the request goes
            // out right away with the key known now.
            if (HandshakeManager.isShouldHandshake()) {
                final String finalChannel = StringUtil.isBlank(channel) ? defaultChannel : channel;
                HandshakeManager.getInstance().handShake(finalChannel, new HandshakeManager.IHandshakeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, String smKey, String randomKey) {
                        // The key is read again because the handshake may have stored a new random
                        // key. The request is sent whatever isSuccess reports.
                        String finalTransKey = transKey;
                        if (!StringUtil.isBlank(HandshakeManager.getHandshakeRandomKey())) {
                            finalTransKey = HandshakeManager.getHandshakeRandomKey();
                        }
                        if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                            ((AppGatewayBaseResponseHandler) responseHandler).changeRandomKey(finalTransKey);
                        }
                        encryptionAlgorithm.action(url, addHeader(params, finalTransKey, finalChannel, responseHandler), contentType, responseHandler);
                    }
                });
            } else {
                if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                    ((AppGatewayBaseResponseHandler) responseHandler).changeRandomKey(finalTransKey);
                }
                encryptionAlgorithm.action(url, addHeader(params, finalTransKey, channel, responseHandler), contentType, responseHandler);
            }
        } else {
            encryptionAlgorithm.action(url, addHeader(params, finalTransKey, channel, responseHandler), contentType, responseHandler);
        }
    }

    /**
     * 交易数据加密
     *
     * @param params 待加密交易数据
     * @param encKey 对称密钥
     * @return 返回加密后结果
     */
    private static String encryptParams(String params, String encKey) {
        // Empty params give "". With SM_V1 or SM_V2 and a key, params come back unchanged. The
        // delegate runs only for other algorithms with a key and a delegate set. Example: "OTHER",
        // key "k" and a delegate give the delegate's string, which addHeader stores as the body
        // text.
        String result = "";
        if (StringUtil.isEmpty(params)) {
            return result;
        }
        if (ENCRYPTION_ALGORITHM_V1.equals(getEncryptionAlgorithm()) && !StringUtil.isEmpty(encKey)) {
            result = params;
        } else if (ENCRYPTION_ALGORITHM_V2.equals(getEncryptionAlgorithm()) &&
                !StringUtil.isEmpty(encKey)) {
            result = params;
        } else if (sEncryptDelegate != null && !StringUtil.isEmpty(encKey)) {
            result = sEncryptDelegate.getEncryptString(params, encKey);
        } else {
            result = params;
        }
        return result;
    }

    /**
     * 静态加解密工具类委托对象
     */
    public static void setEncryptDelegate(EncryptDelegate delegate) {
        sEncryptDelegate = delegate;
    }

    /**
     * Returns null when the client has no cookie store.
     */
    public static List<Cookie> getCookies() {
        YTCookieStore cookieStore = asyncHttpClient.getCookieStore();
        if (cookieStore != null) {
            return cookieStore.getCookies();
        }
        return null;
    }

    public static void clearCookies() {
        YTCookieStore cookieStore = asyncHttpClient.getCookieStore();
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    /**
     * Receives the final body from addHeader and performs the actual send.
     */
    public interface EncryptionAlgorithmActionListener {
        void action(String url, String params, String contentType, ResponseHandlerInterface responseHandler);
    }

    /**
     * 设置SSL通讯对象
     */
    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory,
                                           X509TrustManager ttsManager) {
        // Applied on the next get or post through the shared client; appUpdate does not use these.
        APPRestIpv6Client.sslSocketFactory = sslSocketFactory;
        APPRestIpv6Client.ttsManager = ttsManager;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        // A null value only skips the per-request setHostnameVerifier call.
        APPRestIpv6Client.sHostnameVerifier = hostnameVerifier;
    }
}
