/*
 * Stand-in for the uni-app runtime (io.dcloud, a host program that is not served): its log.
 */
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

public class UniLogUtils {

    public static void e(String msg) {
        Log.e("uniapp", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
