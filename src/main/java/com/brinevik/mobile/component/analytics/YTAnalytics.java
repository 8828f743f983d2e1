package com.brinevik.mobile.component.analytics;

/**
 * The analytics switch and the app's load time.
 */
public class YTAnalytics {

    public static boolean getAnalyticsSwitch() {
        return AnalyticsConfig.enabled;
    }

    /** The first screen exists: the app has finished loading now. */
    public static void setAppLoadEnd() {
        AnalyticsConfig.CLI_LOAD_END_TIME = System.currentTimeMillis();
    }
}
