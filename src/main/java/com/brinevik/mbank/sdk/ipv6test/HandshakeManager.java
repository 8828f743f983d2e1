/*
 * Holds the handshake state in static fields: the key, which is the random secret sent with the
 * request, the server token, the expiry in seconds and the local time the handshake succeeded.
 * handShake sends a GET to common/handshake.do and fills these fields only on success, also
 * updating the server clock offset. isShouldHandshake uses the fields to decide when a new
 * handshake is due. reset clears them, which forces the next handshake.
 */
package com.brinevik.mbank.sdk.ipv6test;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.entity.HandshakeVo;

import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 握手协议.
 */
public class HandshakeManager {

    private static HandshakeManager instance;

    /**
     * Validity in seconds, since the checks multiply it by 1000.
     */
    private static long expiry;
    /**
     * Local milliseconds at the last successful handshake, the base for the expiry check.
     */
    private static long currentTime;
    //加密因子
    private static String encryptKey = null;

    private static String token = null;

    private HandshakeManager() {

    }

    /**
     * 清空数据
     */
    public static void reset() {
        // currentTime is not cleared, but an expiry of 0 is enough to make isShouldHandshake
        // return true.
        token = null;
        encryptKey = null;
        expiry = 0L;
    }

    public static String getHandshakeRandomKey() {
        return encryptKey;
    }

    public static HandshakeManager getInstance() {
        // Double-checked lazy creation under the class lock.
        if (instance == null) {
            synchronized (HandshakeManager.class) {
                if (instance == null) {
                    instance = new HandshakeManager();
                }

            }
        }
        return instance;
    }

    public static String getmToken() {
        return token;
    }

    /**
     * 判断是否需要握手.
     * <p>
     * 密钥和token均不为空,且密钥和token有效期大于30秒，则不需要握手
     */
    public static boolean isShouldHandshake() {
        if (StringUtil.isBlank(encryptKey) || StringUtil.isBlank(token)) {
            return true;
        }

        //如果当前有效期小于30s，则需要切换密钥
        if (expiry * 1000 < 30000) {
            return true;
        }

        //当前时间已超过（密钥切换时机-30s），则需要切换
        if (System.currentTimeMillis() - currentTime + 30000 >= expiry * 1000) {
            return true;
        }

        return false;
    }

    /**
     * app构造握手接口
     */
    public void handShake(String fund, final IHandshakeListener listener) {
        AsyncHttpClient httpClient = null;
        // Reuses the main client's cookie store when it has one, so the handshake shares its
        // cookies; the three timeouts are 5, 10 and 10 seconds.
        if (APPRestIpv6Client.getAsyncHttpClient() != null && APPRestIpv6Client.getAsyncHttpClient().getCookieStore() != null) {
            httpClient = new AsyncHttpClient(5 * 1000, 10 * 1000, 10 * 1000, APPRestIpv6Client.getAsyncHttpClient().getCookieStore());
        } else {
            httpClient = new AsyncHttpClient(5 * 1000, 10 * 1000, 10 * 1000);
        }
        httpClient.addHeader("user-agent", "android");
        httpClient.setCharset("utf-8");
        httpClient.setLoggingEnabled(false);

        String apiName = "common/handshake.do";
        StringBuilder builder = new StringBuilder();
        builder.append(ServiceUrlManager.getServiceAbsUrl(apiName));
        builder.append("?secret=");
        // A new UUID for each call; it becomes encryptKey only if the handshake succeeds.
        final String secret = UUID.randomUUID().toString();
        builder.append(secret);
        builder.append("&chnlId=");
        builder.append(fund);

        // Uses the client's socket factory and trust manager when they are set, and
        // DefaultSSLFactory's otherwise.
        SSLSocketFactory sslSocketFactory = APPRestIpv6Client.sslSocketFactory;
        if (sslSocketFactory != null) {
            httpClient.setSSLSocketFactory(
                    sslSocketFactory, APPRestIpv6Client.ttsManager);
        } else {
            httpClient.setSSLSocketFactory(DefaultSSLFactory.defaultSocketFactory(),
                    DefaultSSLFactory.ttsManager);
        }
        //自定义域名校验逻辑
        HostnameVerifier hostnameVerifier = APPRestIpv6Client.sHostnameVerifier;
        if (hostnameVerifier != null) {
            httpClient.setHostnameVerifier(hostnameVerifier);
        }

        String url = builder.toString();
        // 日志中隐藏密钥
        Logs.i("APPRestIpv6Client", "请求地址：" + url.replace(secret, "***"));
        httpClient.get(url, new APPIpv6ResponseHandler<HandshakeVo>(HandshakeVo.class) {

            @Override
            public void onSuccess(HandshakeVo response) {
                String time = response.getTIMESTAMP();

                // Stays -1 when the timestamp does not parse, and then the offset is left
                // unchanged. Example: server 1000500 minus local 1000000 stores the offset "500".
                long timestamp = -1;
                try {
                    timestamp = Long.parseLong(time);
                } catch (NumberFormatException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }

                if (timestamp > 0) {
                    StringBuffer timeOffsetBuffer = new StringBuffer();
                    timeOffsetBuffer.append(timestamp - System.currentTimeMillis());
                    if (timeOffsetBuffer.length() > 0) {
                        SysDateManager.H_TIME_OFFSET = timeOffsetBuffer.toString();
                    }
                }

                // Cleared first, so an expiry that does not parse stays 0 and the next check asks
                // for a new handshake.
                expiry = 0;
                try {
                    expiry = Long.parseLong(response.getExpiry());
                } catch (Exception e) {
                    Logs.e("Exception", e.getMessage(), e);
                }

                // A null token also makes isShouldHandshake return true.
                token = response.getToken();
                encryptKey = secret;
                currentTime = System.currentTimeMillis();

                Logs.d("HandshakeManager", "有效期：" + expiry);
                // 日志中不输出令牌内容
                Logs.d("HandshakeManager", "有令牌：" + (token == null ? "null" : "***"));

                if (listener != null) {
                    listener.onFinish(true, "1", "success");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On failure the earlier key, token and expiry are kept unchanged.
                if (listener != null) {
                    listener.onFinish(false, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 握手结束后回调
     */
    public interface IHandshakeListener {
        /**
         * @param sucResult 是否成功
         * @param errCode   错误码
         * @param errMsg    信息
         */
        void onFinish(boolean sucResult, String errCode, String errMsg);
    }
}
