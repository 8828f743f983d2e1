/*
 * Converts between bytes and lowercase hex text; the decode paths go through Commons Codec's Hex
 * and return null, after logging, when the input is not valid hex.
 */
package com.brinevik.mobile.security.codec;

import com.brinevik.mobile.component.logging.Logs;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexUtil {

    /**
     * 16进制方式解码
     */
    public static byte[] decode(String value) {
        return decode(value.getBytes());
    }

    public static String encode(byte[] value) {
        Hex hex = new Hex();
        final char[] DIGITS = "0123456789abcdef".toCharArray();
        // Each byte becomes two characters, high nibble first: 0xA5, held as -91, gives "a5",
        // because the mask drops the sign-extended bits before the shift.
        char[] ret = new char[value.length << 1];
        for (int i = 0, j = 0; i < value.length; i++) {
            ret[j++] = DIGITS[(0xF0 & value[i]) >>> 4];
            ret[j++] = DIGITS[0x0F & value[i]];
        }
        String arg = new String(ret);
        byte[] buffer = arg.getBytes(hex.getCharset());
        String result = new String(buffer);
        return result;
    }

    /**
     * 16进制数据解码
     */
    public static byte[] decode(byte[] data) {
        byte[] dataReturn = null;
        try {
            dataReturn = new Hex().decode(data);
        } catch (DecoderException e) {
            // A DecoderException, such as for an odd character count, is logged and turned into a
            // null result.
            Logs.e("Exception", e.getMessage(), e);
        }
        return dataReturn;
    }

}
