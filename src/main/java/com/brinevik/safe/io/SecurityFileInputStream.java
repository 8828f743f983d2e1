/*
 * Opens a file laid out as a 16-byte IV followed by AES-CTR data and decrypts the rest with the
 * stored key.
 */
package com.brinevik.safe.io;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Reads the plain bytes of a file that {@link SecurityFileOutputStream} wrote.
 */
public class SecurityFileInputStream extends FilterInputStream {

    public SecurityFileInputStream(String path) throws IOException {
        super(open(path));
    }

    private static InputStream open(String path) throws IOException {
        FileInputStream file = new FileInputStream(path);
        byte[] iv = new byte[SecurityFileOutputStream.IV_LENGTH];
        try {
            // DataInputStream adds no buffer, so exactly the IV is consumed and the file is left
            // at the data; a shorter file fails here and is closed first.
            new DataInputStream(file).readFully(iv);
        } catch (IOException e) {
            file.close();
            throw e;
        }
        return new CipherInputStream(file, SecurityFileOutputStream.cipher(Cipher.DECRYPT_MODE, iv));
    }
}
