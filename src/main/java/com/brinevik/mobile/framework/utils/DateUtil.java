package com.brinevik.mobile.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Where the date lies against the range, all read with the pattern: -1 before min, 1 after
     * max, 0 inside. A bound that is empty or does not parse does not limit.
     */
    public static int compDate(String date, String min, String max, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date value = parse(format, date);
        if (value == null) {
            return 0;
        }
        Date minDate = parse(format, min);
        if (minDate != null && value.before(minDate)) {
            return -1;
        }
        Date maxDate = parse(format, max);
        if (maxDate != null && value.after(maxDate)) {
            return 1;
        }
        return 0;
    }

    private static Date parse(SimpleDateFormat format, String text) {
        if (StringUtil.isBlank(text)) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
