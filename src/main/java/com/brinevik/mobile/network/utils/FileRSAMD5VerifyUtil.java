/*
 * Checks a file against an MD5 that arrives encrypted: the text is Base64-decoded, RSA-decrypted
 * with the public key of an X.509 certificate stored as an asset, and compared with the MD5
 * computed locally. Any error in loading the key or decrypting yields null and so a false result.
 */
package com.brinevik.mobile.network.utils;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.safe.io.AssetFileInputStream;

import java.io.File;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class FileRSAMD5VerifyUtil {
    public static final String DEFAULT_CER_NAME = "ares-default.cer";

    /**
     * Reads and parses the certificate asset on every call; nothing is cached between
     * verifications.
     */
    private static Certificate getCertificate(Context context, String cerName) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        AssetFileInputStream in = new AssetFileInputStream(context, cerName);
        Certificate certificate = certificateFactory.generateCertificate(in);
        SafeCloseUtils.close(in);
        return certificate;
    }

    private static byte[] decrypt(Context context, byte[] buffer, String cerName) {
        try {
            Key key = getPublicKey2(context, cerName);
            Logs.e("rsa-test", key.getAlgorithm());
            // Decrypting with a public key recovers data encrypted with the matching private key,
            // using PKCS#1 v1.5 padding.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(buffer);
        } catch (Exception ex) {
            Logs.e("Exception", ex.getMessage(), ex);
            return null;
        }
    }

    private static PublicKey getPublicKey2(Context context, String cerName) throws Exception {
        Certificate certificate = getCertificate(context, cerName);
        PublicKey publicKey = certificate.getPublicKey();
        return publicKey;
    }

    /**
     * Returns false for empty input, a decryption failure, an empty plaintext, or a mismatch; the
     * match is exact, case-sensitive string equality with Md5Util.fileMd5's output.
     */
    public static boolean verify(Context context, String encryText, File file) {
        if (StringUtil.isEmpty(encryText)){
            return false;
        }
        String publicFileMD5 = encryText;
        String localFileMD5 = Md5Util.fileMd5(file);
        byte[] decryByte = decrypt(context, Base64Util.decode(publicFileMD5),DEFAULT_CER_NAME);
        // The decrypted bytes are turned into text with the platform default charset.
        String decryStr = (decryByte != null && decryByte.length > 0) ? new String(decryByte) : null;
        if (decryStr != null && decryStr.equals(localFileMD5)) {
            return true;
        }
        return false;
    }
}
