/*
 * Thin front over android.util.Log: every overload funnels into log, which drops a message whose
 * level is below LOGLEVEL. The level is static and shared by all callers, so setLogLevel or
 * closeLogs affects the whole process.
 */
package com.brinevik.mobile.component.logging;

import android.util.Log;

/**
 * The SDK's log: a message is written when its level is at least {@link #LOGLEVEL}
 * (android.util.Log levels, 2 VERBOSE to 6 ERROR); 7 writes nothing.
 */
public class Logs {

    public static int LOGLEVEL = Log.VERBOSE;

    public static void setLogLevel(int level) {
        LOGLEVEL = level;
    }

    public static void closeLogs() {
        // ASSERT is 7, above ERROR, so every message is dropped.
        LOGLEVEL = Log.ASSERT;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, String.format(format, args), null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    /** The extra values are appended to the message. */
    public static void e(String tag, String msg, Object... extra) {
        // A null message becomes "null" and each extra is joined by a space: e("T", "failed", 3,
        // "x") writes "failed 3 x".
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        for (Object value : extra) {
            text.append(' ').append(value);
        }
        log(Log.ERROR, tag, text.toString(), null);
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        // For example, with LOGLEVEL at WARN (5), DEBUG (3) and INFO (4) return here while WARN
        // and ERROR are written.
        if (level < LOGLEVEL) {
            return;
        }
        // A null tag or message is written as the text "null".
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, String.valueOf(tag), text);
    }
}
