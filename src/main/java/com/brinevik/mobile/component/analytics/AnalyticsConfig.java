/*
 * Holds analytics settings and per-launch values as static fields that other code reads and
 * changes directly. It covers the log version, a random id per process start, upload paths, start
 * and load-end times, the per-file log limit, bank and channel codes, location, and session and
 * user ids. getLocation joins the coordinates only when both are present.
 */
package com.brinevik.mobile.component.analytics;

import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.UUID;

public class AnalyticsConfig {
    public static final String LOG_VERSION = "1.0.2";
    /**
     * Created once when the class loads, so it changes only when the process restarts.
     */
    public static final String START_ID = UUID.randomUUID().toString(); //应用启动唯一标识，重启生效
    public static final String LOG_TAG = "ANALYTICS_LOG";

    static boolean enabled = true;

    /**
     * 崩溃日志上传地址
     */
    public static final String CRASH_UPLOAD_URL = "/common/behavior/transMsg.do";

    /**
     * 点击日志上传地址
     */
    public static final String CLICK_UPLOAD_URL = "/common/behavior/transMsg.do";

    /**
     * 默认APP启动时间
     */
    public static long START_TIME = System.currentTimeMillis();

    /**
     * 每个文件最多保存的日志条数
     */
    public static int MAX_SAVE_NUMBER_PER_FILE = 50;

    /**
     * 机构代码
     */
    public static String BANK_CODE = "001";

    /**
     * 渠道号
     */
    public static String CHANNEL_ID = "01010201";

    /**
     * Copied from START_TIME at class initialization; later changes to START_TIME do not carry
     * over.
     */
    public static long CLI_LOAD_END_TIME = START_TIME;

    public static String LONGITUDE = "";
    public static String LATITUDE = "";
    public static String ADDRESS = "";

    public static String getLocation() {
        // A blank longitude or latitude gives an empty string rather than a half location; ADDRESS
        // is never included.
        if (StringUtil.isBlank(LONGITUDE) || StringUtil.isBlank(LATITUDE)) {
            return "";
        }
        // For example "120.1" and "30.2" give "120.1,30.2".
        return LONGITUDE + "," + LATITUDE;
    }

    public static String SESSION_ID = "";
    public static String USER_ID = "";
}
