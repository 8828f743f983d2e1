/*
 * Holds the process-wide handshake state: random key, token, expiry in seconds, completion time
 * and an in-progress flag, all kept in static fields. handShake encrypts a fresh secret, sends it
 * to common/handshake.do, and on success stores the server clock offset, expiry, token and secret.
 * isShouldHandshake reads that state to decide when a new handshake is needed. The gateway
 * response handler clears it through clearHandshakeInfo. Only handShake and the encryptor are per
 * instance.
 */
package com.brinevik.mobile.network.http;

import android.app.Application;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.entity.HandshakeVo;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

public class HandshakeManager {

    /**
     * 密钥
     */
    private static String handshakeRandomKey;

    /**
     * <p>完成握手的时间，用来判断是否过期，提前30秒重新握手
     */
    private static long handshakeTime;

    /**
     * 是否正在握手
     */
    private static volatile boolean handshaking;

    /**
     * 令牌
     */
    private static String token;

    /**
     * 有效期
     */
    private static long expiry;

    /**
     * <p>为 true 时按有效期判断是否需要重新握手
     */
    private static boolean dealKeyExpired;

    /**
     * Lazily created by getInstance and reached only through it, since the constructor is private.
     */
    private static HandshakeManager instance;

    public static long getExpiry() {
        return expiry;
    }

    public static long setHandshakeTime(long handshakeTime) {
        HandshakeManager.handshakeTime = handshakeTime;
        return handshakeTime;
    }

    /**
     * Expiry is in seconds; isShouldHandshake multiplies it by 1000 before comparing with
     * millisecond times.
     */
    public static long setExpiry(long expiry) {
        HandshakeManager.expiry = expiry;
        return expiry;
    }


    public static String getToken() {
        return token;
    }

    public static String setToken(String token) {
        HandshakeManager.token = token;
        return token;
    }

    public static String setHandshakeRandomKey(String handshakeRandomKey) {
        HandshakeManager.handshakeRandomKey = handshakeRandomKey;
        return handshakeRandomKey;
    }

    public static boolean setHandshaking(boolean handshaking) {
        HandshakeManager.handshaking = handshaking;
        return handshaking;
    }

    private HandshakeManager() {
    }

    /**
     * handshakeTime and dealKeyExpired are kept. A blank key or token alone makes
     * isShouldHandshake return true.
     */
    public static void clearHandshakeInfo() {
        token = null;
        handshakeRandomKey = null;
        expiry = 0;
    }

    public static String getHandshakeRandomKey() {
        return handshakeRandomKey;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static HandshakeManager getInstance() {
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

    public static boolean isHandshaking() {
        return handshaking;
    }

    /**
     * True when the key or token is blank. If dealKeyExpired is set, it is also true when the
     * expiry is under 30 seconds or when elapsed time has reached expiry minus 30 seconds.
     */
    public static boolean isShouldHandshake() {
        if (StringUtil.isBlank(handshakeRandomKey) || StringUtil.isBlank(token)) {
            return true;
        }

        // For example, with expiry 300 and handshakeTime t, a rehandshake is requested from t +
        // 270000 ms. With expiry 0 it is always requested.
        if (dealKeyExpired && ((expiry * 1000) < 30 * 1000 || ((System.currentTimeMillis() - handshakeTime) >= (expiry * 1000 - (30 * 1000))))) {
            return true;
        }
        return false;
    }

    public static void setDealKeyExpired(boolean dealKeyExpired) {
        HandshakeManager.dealKeyExpired = dealKeyExpired;
    }

    /**
     * Created on the first handShake if not set, and bound to the Application passed to that call.
     * Later calls reuse it.
     */
    private IHandshareEncryptor encryptor = null;

    /**
     * 进行握手操作
     *
     * @param application       Application类的应用上下文对象
     * @param chnlId            渠道id
     * @param handshakeListener 握手结果监听回调
     */
    public void handShake(final Application application, String chnlId, final IHandshakeListener handshakeListener) {
        // Set before the request and cleared in both callbacks, so isHandshaking shows a request
        // that is in flight.
        handshaking = true;
        if (encryptor == null) {
            encryptor = new IHandshareEncryptor() {
                @Override
                public String encrypt(String heshakeRandomKey) {
                    return CryptoUtil.sm2Encrypt(application, heshakeRandomKey);
                }
            };
        }
        YTRequestParams params = new YTBaseRequestParams(1);
        // The plain secret is kept locally and stored as the handshake key only after the server
        // accepts it. Only its encrypted form is sent.
        final String secret = CryptoUtil.genPeriodRandomKey(60000);
        params.put("secret", encryptor.encrypt(secret));
        params.put("chnlId", chnlId);
        APPRestClient.get(ServiceUrlManager.getServiceAbsUrl("common/handshake.do"), params, new APPResponseHandler<HandshakeVo>
                (HandshakeVo.class) {
            @Override
            public void onSuccess(HandshakeVo data) {
                // Cleared first so the flag drops even if a later step in this callback throws.
                setHandshaking(false);
                // 解析后台返回的时间戳，处理本地时间与后台的时间戳进行差值比较
                String timestamp = data.getTIMESTAMP();
                // Stays -1 when the timestamp cannot be parsed, which leaves the previous time
                // offset unchanged.
                long parseLong = -1;
                try {
                    parseLong = Long.parseLong(timestamp);
                } catch (NumberFormatException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                // Stores server minus local time. For example, a server value of 1000500 read at
                // local 1000000 sets the offset to "500".
                if (parseLong > 0) {
                    // 获取系统时间
                    long l = System.currentTimeMillis();
                    // 最后的值为服务器时间减去本地时间
                    l = parseLong - l;
                    StringBuffer buffer = new StringBuffer();// 保存时间戳
                    buffer.append(l);
                    if (buffer.length() > 0) {
                        // 设置时间戳
                        SysDateManager.H_TIME_OFFSET = buffer.toString();
                    }
                }
                // Reset first so an unparsable expiry leaves 0, not the previous session's value.
                // With dealKeyExpired on, 0 forces the next rehandshake.
                setExpiry(0);
                try {
                    setExpiry(Long.parseLong(data.getExpiry()));
                } catch (Exception e) {
                    Logs.e("Exception", e.getMessage(), e);
                }

                // Token, key and then completion time are stored together. The time is taken after
                // the request returns, so the expiry window starts when the response arrives.
                setToken(data.getToken());
                setHandshakeRandomKey(secret);
                setHandshakeTime(System.currentTimeMillis());
                Logs.d("HandshakeManager", "有效期：" + getExpiry());
                if (handshakeListener != null) {
                    handshakeListener.onFinish(true, "1", "success");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Existing token and key are left untouched on failure.
                setHandshaking(false);
                if (handshakeListener != null) {
                    handshakeListener.onFinish(false, errorCode, errorMsg);
                }
            }

        });
    }

    /**
     * 设置和握手时的加密相关工具类
     */
    public void setHandshareEncryptor(IHandshareEncryptor encryptor) {
        // Replaces the default SM2 encryptor for later handshakes. Passing null brings back the
        // default on the next call.
        this.encryptor = encryptor;
    }

    /**
     * Turns the plain handshake secret into the value sent as the secret parameter.
     */
    public interface IHandshareEncryptor {
        String encrypt(String secret);
    }

    public interface IHandshakeListener {
        /**
         * 握手流程相关结束
         *
         * @param isSuccess 是否握手成功
         * @param errorCode 握手失败后的错误码
         * @param errorMsg  握手失败后的错误说明
         */
        void onFinish(boolean isSuccess, String errorCode, String errorMsg);
    }
}
