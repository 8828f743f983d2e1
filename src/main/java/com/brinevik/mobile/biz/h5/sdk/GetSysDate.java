/*
 * Produces the current time as strings and asks a server for its system date. data() gives
 * whole-second epoch milliseconds as a 13-character string, and getCurrentTime_Today() gives a
 * dash-separated local timestamp. getDate() posts an empty request to the static endpoint with a
 * fresh session key and reads the TIMESTAMP of the SysDateVo it gets back. No state is shared
 * beyond the endpoint field.
 */
package com.brinevik.mobile.biz.h5.sdk;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.h5.vo.SysDateVo;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 获取系统日期
 */
public class GetSysDate {
    private static final String TAG = "GetSysDate";
    /**
     * Fixed gateway endpoint used only by getDate; the same value serves every call.
     */
    private static String url = "http://203.0.113.10:9060/oip-gateway-inner-server/common/sysDate.do";

    /**
     * 获取毫秒数
     */
    public static String data() {
        // The literal Chinese characters in the pattern must match on parse, so the same formatter
        // and Locale.CHINA are used for both directions.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
                Locale.CHINA);
        String FORMAT_STRING = sdf.format(new Date());
        try {
            // Formatting to whole seconds and parsing back drops the milliseconds, so 12:00:05.789
            // comes out ending in 05000.
            Date d = sdf.parse(FORMAT_STRING);
            Long time = Long.valueOf(d.getTime());
            // Current epoch milliseconds have 13 digits, so this keeps them all; a shorter value
            // would throw, which the catch turns into null.
            String ms = String.valueOf(time).substring(0, 13);
            return ms;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * 按 yyyy-MM-dd-HH-mm-ss 格式返回时间
     */
    public static String getCurrentTime_Today() {
        // A new formatter per call because SimpleDateFormat is not thread-safe; it uses the
        // default locale, giving values shaped like yyyy-MM-dd-HH-mm-ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(new Date());
    }

    public static void getDate() {
        YTBaseRequestParams ytBaseRequestParams = new YTBaseRequestParams(0);
        // The same generated key goes to the response handler and to post, so both sides of the
        // exchange share one key.
        String sessionKey = CryptoUtil.genRandomKey();
        APPRestClient.post(url, ytBaseRequestParams, new APPResponseHandler<SysDateVo>(SysDateVo.class, sessionKey) {
            @Override
            public void onSuccess(SysDateVo sysDateVo) {
                // Only the success path touches the response; failure and finish do nothing.
                sysDateVo.getTIMESTAMP();
            }

            @Override
            public void onFailure(String exceptionType, String exceptionMsg) {

            }

            @Override
            public void onFinish() {

            }
        }, sessionKey);
    }
}
