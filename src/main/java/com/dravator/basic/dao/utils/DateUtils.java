package com.dravator.basic.dao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times to and from text.
 */
public class DateUtils {

    /** The time the text gives in the pattern, in milliseconds; 0 when it gives none. */
    public static long stringToMillis(String value, String pattern) {
        Date date = parseDate(value, pattern);
        return date == null ? 0 : date.getTime();
    }

    /** The date the text gives in the pattern, or null when it gives none. */
    public static Date parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String millisToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
