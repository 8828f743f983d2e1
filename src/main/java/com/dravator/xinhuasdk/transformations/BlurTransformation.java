/*
 * transform ignores the pool and the target size and returns blur(toTransform, radius), a new
 * bitmap the size of the source. blur copies the pixels into an int array, runs two rounds of a
 * row pass followed by a column pass, and writes the result into a fresh ARGB_8888 bitmap. equals,
 * hashCode and updateDiskCacheKey all depend on radius, so Glide keeps results of different radii
 * apart in its caches.
 */
package com.dravator.xinhuasdk.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs an image with a box blur of the given radius (two passes, close to a Gaussian).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.dravator.xinhuasdk.transformations.BlurTransformation";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return blur(toTransform, radius);
    }

    /** A blurred copy of the bitmap. */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of 0 or less skips blurring and returns a plain copy.
        if (radius > 0) {
            for (int pass = 0; pass < 2; pass++) {
                pixels = boxBlur(pixels, width, height, radius, true);
                pixels = boxBlur(pixels, width, height, radius, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each pixel with its neighbours within the radius, along rows or columns. */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? height : width;
        int length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, and count holds how many pixels it covered.
                // With radius 1 and a row of 0, 90, 180, the outputs are (0+90)/2=45, then 90,
                // then (90+180)/2=135.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[rows ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha within 0..255 even when the colour's top bit
                    // is set.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                // Integer division truncates, so averages round down. Each channel stays within
                // 0..255 and is packed back into ARGB.
                out[rows ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
