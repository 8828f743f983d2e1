/*
 * MD5 digests of UTF-8 strings and of file contents, returned as hex through HexUtil. Each call
 * gets a new MessageDigest, so no digest state is shared between calls or threads.
 */
package com.brinevik.mobile.security.codec;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex (HexUtil).
 */
public class Md5Util {

    public static String encode(String value) {
        // A null value throws NullPointerException from getBytes.
        return HexUtil.encode(digest().digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    public static String fileMd5(String path) {
        return fileMd5(new File(path));
    }

    /** The digest of the file's bytes, or null when it cannot be read. */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = digest();
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            return HexUtil.encode(md5.digest());
        } catch (IOException e) {
            // A missing or unreadable file yields null rather than an exception, so callers must
            // check.
            return null;
        } finally {
            SafeCloseUtils.close(in);
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
