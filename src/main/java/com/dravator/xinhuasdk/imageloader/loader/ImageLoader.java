package com.dravator.xinhuasdk.imageloader.loader;

import android.content.Context;

import com.dravator.xinhuasdk.imageloader.config.SingleConfig;

/**
 * Entry of the image loader: with(context) starts a load's configuration.
 */
public class ImageLoader {

    /** The loader in use; SingleConfig installs Glide's when none is set. */
    public static GlideLoader loader;

    public static SingleConfig.ConfigBuilder with(Context context) {
        SingleConfig.ConfigBuilder builder = new SingleConfig.ConfigBuilder();
        builder.context = context;
        return builder;
    }
}
