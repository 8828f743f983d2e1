package com.dravator.basic.core.utils;

import com.dravator.basic.dao.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text.
 */
public class DateUtil {

    /** The date the text gives in the pattern, or null when it gives none. */
    public static Date parseDate(String value, String pattern) {
        return DateUtils.parseDate(value, pattern);
    }

    /** The date in the pattern; empty for no date. */
    public static String formatDate(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
