package com.dravator.basic.core.utils;

/**
 * The app's privacy agreement page.
 */
public class PrivacyUtil {

    /** Shows a page of the agreement. */
    public interface LinkHandler {
        void open(String url);
    }

    public static void openPrivacyPage(String url, LinkHandler handler) {
        handler.open(url);
    }
}
