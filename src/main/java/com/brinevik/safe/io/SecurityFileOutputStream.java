package com.brinevik.safe.io;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a file encrypted (AES-CTR under the app's file key), with a random 16-byte IV before the
 * data; {@link SecurityFileInputStream} reads it back.
 */
public class SecurityFileOutputStream extends FilterOutputStream {

    static final int IV_LENGTH = 16;

    public SecurityFileOutputStream(String path) throws IOException {
        super(open(path));
    }

    private static OutputStream open(String path) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        FileOutputStream file = new FileOutputStream(path);
        file.write(iv);
        return new CipherOutputStream(file, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    static Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest("com.brinevik.safe.io".getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
