/*
 * Unscrambles a hex payload and passes the decoded bytes to CryptoUtil.decryptWithSa together with
 * the caller's _sa. A 14-character header carries hex fields: offset i, segment length m, mode t
 * and payload length len. Mode 1 swaps the segment's first and last characters, and mode 2 swaps
 * each adjacent pair. The result is then cut to len characters and hex-decoded.
 */
package com.brinevik.mbank.util.security;

import android.app.Application;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.security.codec.HexUtil;

final class Encrypt {
    public static final String VERSION = "1";
    public static final String FILL_CODE = "13";
    public static final Integer CONFUSE_STATUS = 2;
    public static final String TAG = "Encrypt";
    /**
     * Created eagerly, but the public constructor still allows other instances.
     */
    private static Encrypt instance = new Encrypt();

    public Encrypt() {

    }

    public static Encrypt getInstance() {
        return instance;
    }

    public String decrypt(Application context, String encryptedSa, String _sa) {
        try {
            // Characters 0 to 2 of the header are not read by this method.
            String cipherText = encryptedSa.substring(14);// 去掉XXXXXXXXXXXXXX
            // 头部字段从原始字符串中读取
            int i = Integer.parseInt(encryptedSa.substring(3, 5), 16);
            int m = Integer.parseInt(encryptedSa.substring(5, 7), 16);
            int t = Integer.parseInt(encryptedSa.substring(7, 8), 16);
            int len = Integer.parseInt(encryptedSa.substring(8, 14), 16);

            StringBuffer sb = new StringBuffer();
            // This equals m, and the substring throws if the segment runs past the end of
            // cipherText.
            int mLen = cipherText.substring(i, i + m).length();// 密文中间字符串长度
            sb.append(cipherText.substring(0, i));// 前截取
            if (t == 0) {
                // 不需要解密

            } else if (t == 1) {
                // For example, the segment abcd becomes dbca.
                sb.append(cipherText.charAt(i + m - 1));
                sb.append(cipherText.substring(i + 1, i + m - 1));
                sb.append(cipherText.charAt(i));
            } else if (t == 2) {

                for (int a = 2; a <= mLen; a++) {
                    if (a % 2 == 0) {
                        sb.append(cipherText.charAt(a - 1 + i));
                        sb.append(cipherText.charAt(a - 2 + i));
                    }
                }
                if (mLen % 2 != 0 && mLen > 0) {
                    sb.append(cipherText.charAt(i + mLen - 1));
                }
            }

            // For t values other than 0, 1 or 2, neither branch appends the segment, so it is left
            // out.
            if (t != 0) {
                sb.append(cipherText.substring(i + m));
                cipherText = sb.toString();
            }

            // Characters beyond len are discarded; a shorter string throws and ends in the catch.
            cipherText = cipherText.substring(0, len);
            // 使用上送的 sa 解密
            String _ssa = CryptoUtil.decryptWithSa(context, HexUtil.decode(cipherText), _sa);
            return _ssa;
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
            // An empty string stands for every failure, including bad hex in the header and
            // out-of-range indexes.
            return "";
        }
    };
}
