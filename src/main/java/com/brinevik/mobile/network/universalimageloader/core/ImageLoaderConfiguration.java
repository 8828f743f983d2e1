/*
 * Settings for ImageLoader, built once by Builder and read through package-private fields.
 * Defaults are 2 MiB in memory, 50 MiB and 100 files on disk in "uil-images" under the app cache
 * dir, MD5 file names, a BaseImageDownloader, default display options and logging off.
 */
package com.brinevik.mobile.network.universalimageloader.core;

import android.content.Context;

import com.brinevik.mobile.network.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.brinevik.mobile.network.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * The image loader's caches, downloader and default options.
 */
public class ImageLoaderConfiguration {

    /**
     * The builder stores the application context, so keeping it does not hold an activity.
     */
    final Context context;
    final int memoryCacheSize;
    final long diskCacheSize;
    final int diskCacheFileCount;
    final File diskCacheDir;
    final Md5FileNameGenerator fileNameGenerator;
    final BaseImageDownloader downloader;
    final DisplayImageOptions defaultOptions;
    final boolean writeLogs;

    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        memoryCacheSize = builder.memoryCacheSize;
        diskCacheSize = builder.diskCacheSize;
        diskCacheFileCount = builder.diskCacheFileCount;
        // The disk cache directory is fixed under the cache dir; the builder has no setter for it.
        diskCacheDir = new File(context.getCacheDir(), "uil-images");
        fileNameGenerator = builder.fileNameGenerator;
        // A missing downloader or options object is replaced here, so the loader never gets null
        // for either.
        downloader = builder.downloader != null ? builder.downloader : new BaseImageDownloader(context);
        defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : new DisplayImageOptions.Builder().build();
        writeLogs = builder.writeLogs;
    }

    public static class Builder {
        private final Context context;
        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes.
         */
        private int memoryCacheSize = 2 * 1024 * 1024;
        /**
         * 50 * 1024 * 1024 = 52,428,800, computed as int and widened to long; it fits without
         * overflow.
         */
        private long diskCacheSize = 50 * 1024 * 1024;
        private int diskCacheFileCount = 100;
        private Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private BaseImageDownloader downloader;
        private DisplayImageOptions defaultOptions;
        private boolean writeLogs;

        public Builder(Context context) {
            // Any context may be passed since only its application context is kept; a null context
            // throws here.
            this.context = context.getApplicationContext();
        }

        /** Bytes of decoded pictures kept in memory. */
        public Builder memoryCacheSize(int bytes) {
            memoryCacheSize = bytes;
            return this;
        }

        /** Bytes of downloaded files kept on disk. */
        public Builder diskCacheSize(int bytes) {
            diskCacheSize = bytes;
            return this;
        }

        public Builder diskCacheFileCount(int count) {
            diskCacheFileCount = count;
            return this;
        }

        public Builder diskCacheFileNameGenerator(Md5FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder imageDownloader(BaseImageDownloader imageDownloader) {
            downloader = imageDownloader;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultOptions = options;
            return this;
        }

        /**
         * Once set on a builder, logging cannot be turned off again.
         */
        public Builder writeDebugLogs() {
            writeLogs = true;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
