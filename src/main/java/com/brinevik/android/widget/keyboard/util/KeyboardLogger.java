package com.brinevik.android.widget.keyboard.util;

import android.util.Log;

/**
 * The keyboard's debug log, off until a level is set.
 */
public class KeyboardLogger {

    private static int logLevel = Log.ASSERT;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void resetLogLevel() {
        logLevel = Log.ASSERT;
    }

    public static void log(String tag, String msg) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, msg);
        }
    }
}
