package com.brinevik.mobile.h5core.h5cache.downloader;

import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.network.http.APPRestClient;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a resource from the resource server, with the gateway client's cookies and TLS settings.
 */
public class H5ResourceDownloader {

    public H5ResourceDownloader() {
    }

    /** The resource's bytes, or null when it cannot be fetched. The caller closes the stream. */
    public InputStream loadFromServer(String url) {
        try {
            Response response = APPRestClient.getDefaultClient().getHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                H5CacheLog.e("H5CacheLog", "[download] %s -> HTTP %d", url, response.code());
                return null;
            }
            return response.body().byteStream();
        } catch (IOException | IllegalArgumentException e) {
            H5CacheLog.e("H5CacheLog", "[download] %s failed: %s", url, e.getMessage());
            return null;
        }
    }
}
