package com.brinevik.mbank.util.security;

import android.content.Context;

import com.brinevik.mbank.app.R;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.security.codec.HexUtil;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The SDK's national-standard ciphers: SM2 with the gateway's public key (resource
 * {@code sm2_public_key}), SM4 with the request keys it makes.
 */
public class CryptoUtil {

    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String periodKey;
    private static long periodKeyTime;

    /** A new 16-character key (16 bytes, an SM4 key). */
    public static String genRandomKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** A random key that stays the same for the given number of milliseconds. */
    public static synchronized String genPeriodRandomKey(long periodMillis) {
        long now = System.currentTimeMillis();
        if (periodKey == null || now - periodKeyTime >= periodMillis) {
            periodKey = genRandomKey();
            periodKeyTime = now;
        }
        return periodKey;
    }

    /** SM2 (C1C3C2) of the text's UTF-8 bytes with the gateway's public key, as hex. */
    public static String sm2Encrypt(Context context, String plainText) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        byte[] point = HexUtil.decode(context.getString(R.string.sm2_public_key));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(curve.getCurve().decodePoint(point), domain), RANDOM));
        byte[] data = plainText.getBytes(StandardCharsets.UTF_8);
        try {
            return HexUtil.encode(engine.processBlock(data, 0, data.length));
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SM4 (ECB, PKCS7) of the text with the 16-character key, as Base64. */
    public static String sm4Encrypt(String key, String plainText) {
        return Base64Util.encode(sm4(true, key, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text that {@link #sm4Encrypt} gave, or null when it does not decrypt with the key. */
    public static String sm4Decrypt(String key, String cipherText) {
        try {
            return new String(sm4(false, key, Base64Util.decode(cipherText)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] input) {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
