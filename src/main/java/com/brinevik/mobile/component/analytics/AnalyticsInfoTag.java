package com.brinevik.mobile.component.analytics;

/**
 * Short names of view classes for click paths.
 */
public class AnalyticsInfoTag {

    /** The capitals of the class name ("LinearLayout" gives "LL"); a name without any is kept. */
    public static String getAcronymName(String simpleClassName) {
        StringBuilder acronym = new StringBuilder();
        for (char c : simpleClassName.toCharArray()) {
            if (Character.isUpperCase(c)) {
                acronym.append(c);
            }
        }
        return acronym.length() > 0 ? acronym.toString() : simpleClassName;
    }
}
