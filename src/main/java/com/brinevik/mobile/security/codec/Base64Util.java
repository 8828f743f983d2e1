package com.brinevik.mobile.security.codec;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64编解码工具类
 */
public class Base64Util {

    /**
     * 通过Base64，对字符串进行解码
     *
     * @param str 需要解码的字符串
     * @return 解码后的结果
     */
    public static byte[] decode(String str) {
        // The string is turned into bytes with the platform default charset before decoding.
        Base64 base64 = new Base64();
        return base64.decode(str.getBytes());
    }

    /**
     * 通过Base64，对数据进行解码
     *
     * @param bytes 需要解码的数据
     * @return 解码后的结果
     */
    public static byte[] decode(byte[] bytes) {
        Base64 base64 = new Base64();
        return base64.decode(bytes);
    }

    /**
     * 通过Base64，对数据进行编码
     *
     * @param bytes 需要编码的数据
     * @return 编码后的结果
     */
    public static String encode(byte[] bytes) {
        Base64 base64 = new Base64();
        // The result bytes become a String with the platform default charset.
        return new String(base64.encode(bytes));
    }

}
