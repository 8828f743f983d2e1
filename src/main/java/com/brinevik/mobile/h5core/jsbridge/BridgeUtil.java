package com.brinevik.mobile.h5core.jsbridge;

import java.io.File;

/**
 * 协议辅助工具类
 *
 */
public class BridgeUtil {
    private static final String YY_OVERRIDE_SCHEME = "ytscheme://";
    private static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEME + "return/";//格式为   ytscheme://return/{function}/returncontent
    private static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    private static final String EMPTY_STR = "";

    private final static String YYBaseQueueMsgHeader = YY_OVERRIDE_SCHEME + "__YTBASE_QUEUE_MESSAGE__" + "/";

    /**
     * 去掉消息队列地址前缀
     *
     * @param messageJSON 消息队列地址
     */
    public static String stripQueueMessagePrefix(String messageJSON) {
        return messageJSON.replace(YYBaseQueueMsgHeader, EMPTY_STR);
    }

    /**
     * 获取回调js函数body
     */
    public static String getReturnPayload(String url) {
        //返回消息
        if (url.startsWith(YY_FETCH_QUEUE)) {
            String payloadStr1 = url.replace(YY_FETCH_QUEUE, EMPTY_STR);
            return payloadStr1;
        } else {
            String payloadStr2 = url.replace(YY_RETURN_DATA, EMPTY_STR);
            // 去掉开头的回调id及其后的分隔符
            return payloadStr2.substring(payloadStr2.indexOf(File.separator) + 1);
        }
    }

    /**
     * 获取回调js函数id
     */
    public static String getReturnCallbackId(String url) {
        String payloadStr1 = url.replace(YY_RETURN_DATA, EMPTY_STR);
        // "cb1/data" splits to ["cb1", "data"] and yields "cb1". A remainder made only of "/"
        // splits to an empty array because trailing empty strings are dropped, and that gives
        // null.
        String[] list = payloadStr1.split(File.separator);
        if (list != null && list.length >= 1) {
            return list[0];
        } else {
            return null;
        }
    }
}
