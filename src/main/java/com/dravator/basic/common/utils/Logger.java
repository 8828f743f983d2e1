/*
 * A logging front for AndroidUtilCode's LogUtils. A static initializer sets its shared config once
 * when the class loads. Each level method passes its arguments through truncateLongLogs before
 * logging, and the tagged variants prefix their tag through buildTag. Setting showFullLog to true
 * turns truncation off for every later call.
 */
package com.dravator.basic.common.utils;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 对外统一日志入口，基于 AndroidUtilCode 的 LogUtils，
 * 同时自动截断过长内容，避免打印全量超长内容。
 */
public final class Logger {

    /**
     * Volatile, so a switch made on one thread is seen by log calls on others.
     */
    public static volatile boolean showFullLog = false;
    private static final int MAX_LOG_LENGTH = 2000;
    private static final int TAIL_LENGTH = 100;
    private static final String DEFAULT_TAG = "xhmm";
    private static final String DEBUG_TAG_WX_PAY = "XhWxPay";

    static {
        setLogTag();
    }

    /**
     * 该配置建议放在 Application onCreate() 中进行配置
     */
    private static void setLogTag() {
        // Any Throwable is swallowed, so a config failure can't make the class's static
        // initialization fail.
        try {
            LogUtils.Config conf = LogUtils.getConfig();
            conf.setBorderSwitch(false);
            String absTag = "xhmm";
            if (StringUtils.isSpace(absTag)) {
                conf.setGlobalTag("");
            } else {
                conf.setGlobalTag(absTag);
            }
            conf.setLog2FileSwitch(false);
            conf.setLogHeadSwitch(false);
            conf.setStackDeep(1);
        } catch (Throwable ignored) {
        }
    }

    public static String buildTag(String tag) {
        // tag must be non-null. For example, "" gives "xhmm", "xhmm_net" is kept as is, and "net"
        // becomes "xhmm_net".
        if (tag.length() == 0) return DEFAULT_TAG;
        if (tag.startsWith(DEFAULT_TAG)) return tag;
        return DEFAULT_TAG + "_" + tag;
    }

    /**
     * 对超长内容做省略处理，避免打印全量；为 CharSequence 且长度超过阈值时仅打印前 TAIL_LENGTH 个字符并附带提示。
     */
    public static Object[] truncateLongLogs(Object... contents) {
        if (showFullLog || contents.length == 0) return contents;
        // Only CharSequence items longer than 2000 chars are replaced. Every other item, null
        // included, is copied unchanged.
        Object[] result = new Object[contents.length];
        boolean changed = false;
        for (int i = 0; i < contents.length; i++) {
            Object c = contents[i];
            if (c instanceof CharSequence) {
                CharSequence s = (CharSequence) c;
                if (s.length() > MAX_LOG_LENGTH) {
                    changed = true;
                    // The kept head ends at the first CR or LF within the first 100 chars, or else
                    // at 100. For example, a 5000-char string with a newline at index 40 keeps 40
                    // chars, and the notice reports 5000.
                    int tailEnd = Math.min(s.length(), TAIL_LENGTH);
                    // 前 TAIL_LENGTH 个字符内遇到换行时在换行处截断
                    int cut = -1;
                    for (int j = 0; j < tailEnd; j++) {
                        char ch = s.charAt(j);
                        if (ch == '\n' || ch == '\r') {
                            cut = j;
                            break;
                        }
                    }
                    if (cut == -1) cut = tailEnd;
                    result[i] = s.subSequence(0, cut) + "\n... [日志过长已省略，总长度: " + s.length() + " 字符。如需查看全量日志请调用 Logger.setShowFullLog(true)]";
                    continue;
                }
            }
            result[i] = c;
        }
        // The caller's own array comes back when nothing was cut, and the copy is dropped.
        return changed ? result : contents;
    }

    public static void debug(Object... contents) {
        contents = truncateLongLogs(contents);
        LogUtils.log(Log.DEBUG, LogUtils.getConfig().getGlobalTag(), contents);
    }

    /**
     * 微信支付诊断日志。
     */
    public static void debugWxPay(Object... contents) {
        // Logs under the prefixed pay tag rather than the global tag.
        LogUtils.log(Log.DEBUG, buildTag(DEBUG_TAG_WX_PAY), truncateLongLogs(contents));
    }

    public static void error(Object... contents) {
        contents = truncateLongLogs(contents);
        LogUtils.log(Log.ERROR, LogUtils.getConfig().getGlobalTag(), contents);
    }

    public static void errorWithTag(String tag, Object... contents) {
        LogUtils.log(Log.ERROR, buildTag(tag), truncateLongLogs(contents));
    }

    public static void info(Object... contents) {
        contents = truncateLongLogs(contents);
        LogUtils.log(Log.INFO, LogUtils.getConfig().getGlobalTag(), contents);
    }

    public static void warn(Object... contents) {
        contents = truncateLongLogs(contents);
        LogUtils.log(Log.WARN, LogUtils.getConfig().getGlobalTag(), contents);
    }
}
