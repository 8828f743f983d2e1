package com.brinevik.mobile.network.http;

/**
 * The text shown for the clients' own error codes and for HTTP status codes.
 */
public class APPResponseError {

    public static String getCustomErrorMsg(int code) {
        switch (code) {
            case -800:
                return "数据解析异常";
            case -801:
                return "服务器返回数据异常";
            case -803:
                return "服务器返回数据缺少结果";
            case -805:
                return "报文解密失败";
            case -806:
                return "服务器返回数据为空";
            case -900:
                return "网络异常，请检查网络设置";
            case -901:
                return "服务器证书校验失败";
            default:
                return "服务器错误(" + code + ")";
        }
    }
}
