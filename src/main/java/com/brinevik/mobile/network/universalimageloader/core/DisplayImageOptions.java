/*
 * Display flags fixed at build time and read field by field by the image loader in the same
 * package. The builder's defaults are all flags off, power-of-two sampling and ARGB_8888 pixels.
 */
package com.brinevik.mobile.network.universalimageloader.core;

import android.graphics.Bitmap;

import com.brinevik.mobile.network.universalimageloader.core.assist.ImageScaleType;

/**
 * How pictures are decoded, cached and shown.
 */
public class DisplayImageOptions {

    /**
     * Package-private final fields with no getters; ImageLoader reads them directly.
     */
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final ImageScaleType imageScaleType;
    final Bitmap.Config bitmapConfig;

    /**
     * Copies the builder's values, so changing the builder afterwards does not alter options
     * already built.
     */
    private DisplayImageOptions(Builder builder) {
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
    }

    public static class Builder {
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        /**
         * By default decoding is shrunk toward the view size; NONE decodes at full size.
         */
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        /**
         * ARGB_8888 takes four bytes per pixel, which is what the memory cache counts.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        /** Turns a picture as its EXIF orientation says (for files on the device). */
        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        /**
         * Each call returns a new independent object, so one builder can make several variants.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
