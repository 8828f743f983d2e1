/*
 * Stand-in for Stetho's log helper (com.facebook.stetho, not served).
 */
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {

    public static void e(String message) {
        Log.e("stetho", message);
    }
}
