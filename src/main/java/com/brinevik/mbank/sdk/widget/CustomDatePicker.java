/*
 * Wraps the pickerview TimePickerBuilder: the constructor parses the range bounds once, the
 * setters adjust flags and labels, and each show call builds a fresh picker from that state.
 * Settings changed after show take effect only on the next show.
 */
package com.brinevik.mbank.sdk.widget;

import android.app.Activity;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date picker (with hour and minute when showSpecificTime) within a range of "yyyy-MM-dd HH:mm"
 * times; the chosen time reaches the ResultHandler in that format. The clear flags drop a column's
 * label.
 */
public class CustomDatePicker {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private boolean specificTime;
    private boolean loop;
    /**
     * Column labels in picker order: year, month, day, hour, minute, second; the second's label
     * stays empty.
     */
    private final String[] labels = {"年", "月", "日", "时", "分", ""};

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Activity activity, ResultHandler handler, String startTime, String endTime) {
        this.activity = activity;
        this.handler = handler;
        // parse yields null for text that does not match the pattern, so a bad bound reaches
        // setRangDate as null.
        this.start = parse(startTime);
        this.end = parse(endTime);
    }

    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setMonthClear(boolean clear) {
        labels[1] = clear ? "" : "月";
    }

    public void setDayClear(boolean clear) {
        labels[2] = clear ? "" : "日";
    }

    public void setHourClear(boolean clear) {
        labels[3] = clear ? "" : "时";
    }

    public void setMinClear(boolean clear) {
        labels[4] = clear ? "" : "分";
    }

    public void show(String time) {
        // setType enables six columns in the same order as labels: year, month and day always,
        // hour and minute only with specificTime, seconds never.
        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formatting with the same pattern as the input means a picked time can be passed
                // back to show or to the constructor unchanged.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(date));
            }
        }).setRangDate(start, end)
                .setDate(parse(time))
                .isCyclic(loop)
                .setType(new boolean[]{true, true, true, specificTime, specificTime, false})
                .setLabel(labels[0], labels[1], labels[2], labels[3], labels[4], labels[5])
                .build()
                .show();
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Catching NullPointerException turns a null argument into a null result, just as a
            // non-matching string does.
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
        return calendar;
    }
}
