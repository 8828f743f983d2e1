package com.dravator.basic.common.utils;

import android.os.SystemClock;

/**
 * Ignores a second tap that comes too soon after the first.
 */
public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick = -MIN_INTERVAL_MS;

    /** True when this tap follows the last one within half a second. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL_MS;
        if (!fast) {
            lastClick = now;
        }
        return fast;
    }
}
