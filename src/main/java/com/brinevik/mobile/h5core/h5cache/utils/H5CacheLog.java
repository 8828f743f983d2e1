package com.brinevik.mobile.h5core.h5cache.utils;

import android.util.Log;

/**
 * The offline cache's log: the message is a format, written at or above the level set (2 logs
 * everything; closeLogs writes nothing).
 */
public class H5CacheLog {

    private static int logLevel = Log.ASSERT;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void closeLogs() {
        logLevel = Log.ASSERT;
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    private static void log(int level, String tag, String format, Object... args) {
        if (level >= logLevel) {
            Log.println(level, tag, args.length == 0 ? String.valueOf(format) : String.format(format, args));
        }
    }
}
