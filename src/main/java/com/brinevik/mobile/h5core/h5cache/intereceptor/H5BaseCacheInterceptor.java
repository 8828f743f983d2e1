package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.mobile.h5core.h5cache.H5CacheService;

import java.io.InputStream;

/**
 * Serves a resource from H5CacheService when it holds the url, with the MIME type of its extension.
 */
public class H5BaseCacheInterceptor implements H5CacheInterceptor {

    @Override
    public WebResourceResponse loadUrl(String url) {
        InputStream in = H5CacheService.getInstance().loadResource(url);
        if (in == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8", in);
    }
}
