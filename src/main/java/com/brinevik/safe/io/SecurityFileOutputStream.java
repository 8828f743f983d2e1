/*
 * Creates the file, writes a fresh random IV in the clear, then wraps the file in a
 * CipherOutputStream so all later bytes are AES-CTR encrypted under a per-install key. The reader
 * shares IV_LENGTH and cipher(), so both sides build the same cipher from key and IV; closing the
 * stream closes the cipher stream, which finishes the data.
 */
package com.brinevik.safe.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a file encrypted (AES-CTR under the install's file key), with a random 16-byte IV before
 * the data; {@link SecurityFileInputStream} reads it back.
 */
public class SecurityFileOutputStream extends FilterOutputStream {

    static final int IV_LENGTH = 16;

    public SecurityFileOutputStream(String path) throws IOException {
        super(open(path));
    }

    private static OutputStream open(String path) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV per file keeps files under the one key from sharing a keystream.
        new SecureRandom().nextBytes(iv);
        FileOutputStream file = new FileOutputStream(path);
        file.write(iv);
        return new CipherOutputStream(file, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // FilterOutputStream would pass these bytes one at a time; this hands the whole range to
        // the cipher stream at once.
        out.write(b, off, len);
    }

    static Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(fileKey(), "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The install's file key: made at random on first use and kept in the app's private settings. */
    private static synchronized byte[] fileKey() {
        // The method is synchronized so two first uses cannot each make and store a different key.
        SharedPreferences settings = YTBaseApplication.getInstance().getSharedPreferences("safe_io", Context.MODE_PRIVATE);
        String key = settings.getString("file_key", null);
        if (key == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            key = Base64.encodeToString(fresh, Base64.NO_WRAP);
            // commit writes before returning, so the key is stored before any file is encrypted
            // under it.
            settings.edit().putString("file_key", key).commit();
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }
}
