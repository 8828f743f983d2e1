package com.dravator.basic.common.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Whether and how loaded images fade in: mode 1 turns fading off, and nothing fades before
 * enableAtRealtime (elapsed real time, ms).
 */
public class ImageFadeInController {

    private static final int DURATION_MS = 300;

    public static boolean enabled = true;
    public static int mode = 0;
    public static long enableAtRealtime = 0L;
    public static TransitionFactory<Drawable> crossFadeFactory =
            new DrawableCrossFadeFactory.Builder(DURATION_MS).setCrossFadeEnabled(true).build();
    public static TransitionFactory<Drawable> fitCenterFactory = new FitCenterDrawableFadeInFactory(DURATION_MS);
}
