/*
 * Performs symmetric encryption and decryption with javax.crypto, always using one class-wide
 * initialization vector taken from the iv field. Overloads that take a byte-array key wrap it with
 * toKey and delegate to the Key overloads. Those build a Cipher for the given transformation and
 * initialise it with an IvParameterSpec built from the UTF-8 bytes of iv. The two-argument forms
 * default to AES/CBC/PKCS5Padding. initSecretKey produces fresh random key bytes, and main runs a
 * logged encrypt/decrypt round trip.
 */
package com.brinevik.mbank.util.security;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.security.codec.Base64Util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {
    /**
     * AES 加解密初始化向量
     */
    static String iv = "CSCSCSJYSHYT01Of";
    static String baseId = "YTBASE";

    /**
     * 解密
     *
     * @param data
     *            待解密数据
     * @param key
     *            密钥
     * @return byte[] 解密数据
     */
    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        // Under PKCS5 padding a valid ciphertext length is a multiple of 16, otherwise doFinal
        // throws.
        return decrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 加密
     *
     * @param data
     *            待加密数据
     * @param key
     *            密钥
     * @return byte[] 加密数据
     */
    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        // Padding always adds at least one byte, so a 10-byte input gives 16 bytes of output and a
        // 16-byte input gives 32.
        return encrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    public static byte[] decrypt(byte[] data, Key key, String transformation)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // For AES in CBC mode the IV must be 16 bytes, so any new iv value needs a 16-byte UTF-8
        // encoding or init throws.
        cipher.init(Cipher.DECRYPT_MODE, key,
                new IvParameterSpec(iv.getBytes("UTF-8")));
        // A wrong key or altered ciphertext usually shows up here as a padding exception rather
        // than as wrong output.
        return cipher.doFinal(data);
    }

    /**
     * 加密
     *
     * @param data
     *            待加密数据
     * @param key
     *            密钥
     * @param transformation
     *            加解密算法/工作模式/填充方式
     * @return byte[] 加密数据
     */
    public static byte[] encrypt(byte[] data, Key key, String transformation)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // Encryption must use the same iv as decrypt, or the first decrypted block will not match.
        cipher.init(Cipher.ENCRYPT_MODE, key,
                new IvParameterSpec(iv.getBytes("UTF-8")));

        return cipher.doFinal(data);
    }

    /**
     * 解密
     *
     * @param data
     *            待解密数据
     * @param key
     *            密钥
     * @return byte[] 解密数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return decrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 加密
     *
     * @param data
     *            待加密数据
     * @param key
     *            密钥
     * @return byte[] 加密数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return encrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation)
            throws Exception {
        // toKey does no length check; Cipher.init rejects AES keys that are not 16, 24 or 32 bytes
        // long.
        Key k = toKey(key);

        return decrypt(data, k, transformation);
    }

    public static byte[] encrypt(byte[] data, byte[] key, String transformation)
            throws Exception {
        Key k = toKey(key);
        return encrypt(data, k, transformation);
    }

    /**
     * Renders signed byte values, such as {48,49}, for logging only; an empty array yields "}"
     * because deleteCharAt removes the opening brace.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{");
        for (byte b : bytes) {
            sb.append(b);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }

    public static String getIV() {
        return iv;
    }

    /**
     * 初始化密钥
     *
     * @return byte[] 密钥
     */
    public static byte[] initSecretKey() {
        // 返回生成指定算法密钥生成器的 KeyGenerator 对象
        KeyGenerator kg;
        try {
            kg = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            Logs.e("Exception", e.getMessage(), e);
            // Callers receive an empty array on failure, and SecretKeySpec throws
            // IllegalArgumentException if that array is passed to toKey.
            return new byte[0];
        }
        // 初始化此密钥生成器，使其具有确定的密钥长度
        kg.init(128);
        // 生成一个密钥
        SecretKey secretKey = kg.generateKey();
        // kg.init(128) means the key returned here is always 16 raw bytes.
        return secretKey.getEncoded();
    }

    public static void main(String[] args) throws Exception {
        // Sixteen ASCII digits give a 16-byte key, which selects AES-128.
        Key k = toKey("1234567890123456".getBytes());
        Logs.d("TAG", "加密前数据: string:" + "0123456789");
        Logs.d("TAG", "加密前数据: 字节:" + "0123456789".getBytes().length);
        Logs.d("TAG",
                "加密前数据: byte[]:" + bytesToString("0123456789".getBytes()));

        byte[] encryptData = encrypt("0123456789".getBytes(), k);

        Logs.d("TAG", "加密后数据: byte[]:" + bytesToString(encryptData));
        Logs.d("TAG", "加密后数据: 字节:" + encryptData.length);
        Logs.d("TAG",
                "加密后数据: hexStr:" + Base64Util.encode(encryptData));

        byte[] decryptData = decrypt(encryptData, k);

        Logs.d("TAG", "解密后数据: byte[]:" + bytesToString(decryptData));
        // Uses the platform default charset, matching the getBytes call used for the input.
        Logs.d("TAG", "解密后数据: string:" + new String(decryptData));
    }

    /**
     * 转换密钥
     *
     * @param key
     *            二进制密钥
     * @return Key 密钥
     */
    public static Key toKey(byte[] key) {
        // 生成密钥
        return new SecretKeySpec(key, "AES");
    }
}
