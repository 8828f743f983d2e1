package com.dravator.xinhuasdk.imageloader.config;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, as GlideRequests sets it on every request.
 */
public final class GlideOptions extends RequestOptions {

    /** These options with the given ones applied over them. */
    public GlideOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
