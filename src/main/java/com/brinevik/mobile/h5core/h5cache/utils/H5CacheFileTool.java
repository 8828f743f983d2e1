/*
 * Static helpers for the H5 cache: they open asset streams and cache-file read and write streams
 * through the com.brinevik.safe.io stream classes, compute hex MD5 digests of those streams, and
 * empty a cache directory. The stream openers return null instead of throwing, and the MD5 helpers
 * turn failures into a null result, so callers must handle null.
 */
package com.brinevik.mobile.h5core.h5cache.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.security.codec.HexUtil;
import com.brinevik.safe.io.AssetFileInputStream;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class H5CacheFileTool {


    public static InputStream assetsCacheFileInputStream(Context context, String assetFile) {
        try {
            return new AssetFileInputStream(context, assetFile);
        } catch (Exception errs) {
            return null;
        }
    }




    public static String cacheFileMd5(File cacheFile) {
        String fileMd5 = null;
        // Returns null for a missing path or a directory. The digest covers the bytes read through
        // cacheFileInputStream, not a raw read of the file.
        if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()) {
            InputStream inputStream = null;
            try {
                inputStream = cacheFileInputStream(cacheFile);
                // If the stream could not be opened, fileStreamMd5 throws on the null stream, and
                // the catch leaves the result null.
                fileMd5 = fileStreamMd5(inputStream);
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            } finally {
                SafeCloseUtils.close(inputStream);
            }
        }
        return fileMd5;
    }

    public static String cacheAssetFileMd5(Context context, String assetFile) {
        if (TextUtils.isEmpty(assetFile)) {
            return null;
        }
        String fileMd5 = null;
        InputStream inputStream = null;
        try {
            // A null stream from a missing asset makes fileStreamMd5 throw, and the method then
            // returns null.
            inputStream = assetsCacheFileInputStream(context, assetFile);
            fileMd5 = fileStreamMd5(inputStream);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            SafeCloseUtils.close(inputStream);
        }
        return fileMd5;
    }

    public static InputStream cacheFileInputStream(File cacheFile) {
        try {
            return new SecurityFileInputStream(cacheFile.getAbsolutePath());
        } catch (Exception errs) {
            return null;
        }
    }

    public static OutputStream cacheFileOutputStream(File cacheFile) {
        try {
            return new SecurityFileOutputStream(cacheFile.getAbsolutePath());
        } catch (Exception errs) {
            return null;
        }
    }

    public static boolean deleteDirectory(String filePath) {
        boolean flag = true;
        File dir = new File(filePath);
        // A missing path or a path that is not a directory counts as success.
        if (!dir.exists() || !dir.isDirectory()) {
            return flag;
        }
        // Deletes files and recurses into subdirectories but never deletes a directory itself. It
        // stops and returns false at the first file in this directory that cannot be deleted; the
        // results of nested calls are not used.
        for (File file : dir.listFiles()) {
            if (file.exists()) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        flag = false;
                        break;
                    }
                } else {
                    deleteDirectory(file.getAbsolutePath());
                }
            }
        }
        return flag;
    }

    public static String fileStreamMd5(InputStream inputStream) throws Exception {
        MessageDigest md5MessageDigest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[10240];
        int len;
        // Reads 10 KB chunks until read returns -1 or 0; the stream is left open for the caller to
        // close.
        while ((len = inputStream.read(buffer)) > 0) {
            md5MessageDigest.update(buffer, 0, len);
        }
        // Hex-encodes the 16-byte digest through HexUtil.
        String fileMd5 = HexUtil.encode(md5MessageDigest.digest());
        md5MessageDigest.reset();
        return fileMd5;
    }

}
