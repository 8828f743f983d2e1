package com.brinevik.mobile.network.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a picture's bytes from an http(s) address, a content:// Uri or a file path.
 */
public class BaseImageDownloader {

    private static final int TIMEOUT_MS = 20 * 1000;
    private final Context context;

    public BaseImageDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public InputStream getStream(String imageUri) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status outside 200-299 throws; for example 404 / 100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + imageUri);
            }
            return connection.getInputStream();
        }
        if (imageUri.startsWith("content://")) {
            return context.getContentResolver().openInputStream(Uri.parse(imageUri));
        }
        return new FileInputStream(imageUri.startsWith("file://") ? imageUri.substring(7) : imageUri);
    }
}
