/*
 * Shows a date picker of one to three wheels (year, month, day) and keeps the chosen date inside
 * the range [startDate, endDate]. The constructor stores the range and pattern and fills the year
 * and month wheels. initDateTimePicker then picks which wheels are visible, sizes the day wheel,
 * and turns the range into wheel indices through parseDateRange. It also attaches change listeners
 * that resize the day wheel and scroll listeners that snap out-of-range picks back to a bound.
 * getSelectedDate builds the date string from the wheel positions, shaped by the showMonth and
 * showDay flags that initDateTimePicker sets, and hidePicker hands a clamped result to the
 * listeners.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.DateUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelChangedListener;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelScrollListener;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class YTYearPicker extends YTBaseDataPicker {

    /**
     * Only the exact strings "yyyy-MM" and "yyyy" change how dates are parsed and shown; any other
     * value is handled at day level with "yyyy-MM-dd".
     */
    private String pattern;
    /**
     * Year wheel index 0 is minYear, so index = year - minYear; for example, 2024 is index 124.
     */
    private static int minYear = 1900;
    private static int maxYear = 2199;
    /**
     * These hold wheel indices, not calendar values: year relative to minYear, and month and day
     * 0-based. They stay -1 until parseDateRange sees a non-empty bound.
     */
    private int startYear = -1, startMonth = -1, startDay = -1, endYear = -1, endMonth = -1, endDay = -1;

    private String startDate;
    private String endDate;

    /**
     * initDateTimePicker clears these for shorter patterns and nothing shown sets them back;
     * getSelectedDate reads them to decide how many parts to output.
     */
    private boolean showDay = true;
    private boolean showMonth = true;

    /**
     * 年月选择器
     *
     * @param context Context
     */
    public YTYearPicker(Context context, String pattern) {
        // The default bounds are "1900-1-1" and "2199-12-31". SimpleDateFormat.parse(String) reads
        // only the leading text that fits, so the "yyyy" and "yyyy-MM" formats still accept them.
        this(context, minYear + "-1-1", maxYear + "-12-31", pattern);
    }

    /**
     * 年月选择器
     *
     * @param context
     * @param min
     * @param max
     */
    public YTYearPicker(
            Context context, String min, String max, String pattern) {
        super(context);
        startDate = min;
        endDate = max;
        // A blank pattern falls back to day-level dates.
        if (StringUtil.isBlank(pattern)) {
            this.pattern = "yyyy-MM-dd";
        } else {
            this.pattern = pattern;
        }
        // This only fills the year and month adapters; the selection, the day wheel and visibility
        // wait for initDateTimePicker.
        initPickerView();
    }

    public void initPickerView() {
        // 年
        wlvOne.setAdapter(new NumericWheelAdapter(minYear, maxYear, "%4d年"));
        wlvOne.setCyclic(true);
        // 月
        wlvTwo.setAdapter(new NumericWheelAdapter(1, 12, "%2d月"));
        wlvTwo.setCyclic(true);
    }

    /**
     * Turns the bound strings into wheel indices in the start and end fields. If parsing fails,
     * the exception is logged and cal keeps its earlier time: the current time for the start
     * bound, and the start bound's result for the end bound.
     */
    private void parseDateRange() {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean hasDay = true;
        if ("yyyy-MM".equals(pattern)) {
            hasDay = false;
            format = new SimpleDateFormat("yyyy-MM");
        } else if ("yyyy".equals(pattern)) {
            hasDay = false;
            format = new SimpleDateFormat("yyyy");
        }
        if (!StringUtil.isEmpty(startDate)) {
            try {
                cal.setTime(format.parse(startDate));
            } catch (ParseException e) {
                Logs.e("TAG", e.getMessage());
            }
            startYear = cal.get(Calendar.YEAR) - minYear;
            startMonth = cal.get(Calendar.MONTH);
            if (hasDay) {
                // Example: "2020-03-15" gives startYear 120, startMonth 2 and startDay 14.
                startDay = cal.get(Calendar.DAY_OF_MONTH) - 1;
            } else {
                // Patterns without a day map the bound to the first day, index 0.
                startDay = 0;
            }
        }
        if (!StringUtil.isEmpty(endDate)) {
            try {
                cal.setTime(format.parse(endDate));
            } catch (ParseException e) {
                Logs.e("TAG", e.getMessage());
            }
            endYear = cal.get(Calendar.YEAR) - minYear;
            endMonth = cal.get(Calendar.MONTH);
            if (hasDay) {
                endDay = cal.get(Calendar.DAY_OF_MONTH) - 1;
            } else {
                endDay = 0;
            }
        }
    }

    /**
     * Must be called after construction to set the initial selection, the visible wheels and all
     * listeners. It parses dateString with the same pattern rules as parseDateRange.
     */
    public void initDateTimePicker(String dateString) {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean hasMonth = true;
        boolean hasDay = true;
        if ("yyyy-MM".equals(pattern)) {
            hasDay = false;
            showDay = false;
            format = new SimpleDateFormat("yyyy-MM");
        } else if ("yyyy".equals(pattern)) {
            hasMonth = false;
            hasDay = false;
            showMonth = false;
            showDay = false;
            format = new SimpleDateFormat("yyyy");
        }
        // If parsing fails, cal still holds the current time, so the picker opens on today.
        try {
            cal.setTime(format.parse(dateString));
        } catch (ParseException e) {
            Logs.e("TAG", e.getMessage());
        }

        int year = cal.get(Calendar.YEAR);
        int month = 0;
        if (hasMonth) {
            month = cal.get(Calendar.MONTH);
            if (month == -1) {//只有年
                hasMonth = false;
                hasDay = false;
                showMonth = false;
                showDay = false;
            }
        }
        int day = 0;
        if (hasDay) {
            day = cal.get(Calendar.DAY_OF_MONTH);
            if (day == -1) {//只有年月
                hasDay = false;
                showDay = false;
            }
        }
        // The scroll listeners below read the indices computed here.
        parseDateRange();
        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 年
        wlvOne.setCurrentItem(year - minYear);
        if (hasMonth) {
            // 月
            wlvTwo.setCurrentItem(month);
            wlvTwo.setVisibility(View.VISIBLE);
            tvWlvTwo.setVisibility(View.VISIBLE);
            if (hasDay) {
                // 日
                wlvThree.setCyclic(true);
                // The day wheel gets 31 entries for long months and 30 for short ones. February
                // uses the Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 (divisible
                // by 100 but not by 400) gives 28.
                if (list_big.contains(String.valueOf(month + 1))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
                } else if (list_little.contains(String.valueOf(month + 1))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
                } else {
                    // 闰年
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 29, "%2d日"));
                    else
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 28, "%2d日"));
                }
                // The day of month is 1-based, while the wheel index is 0-based.
                wlvThree.setCurrentItem(day - 1);
                wlvThree.setVisibility(View.VISIBLE);
                tvWlvThree.setVisibility(View.VISIBLE);
            } else {
                wlvThree.setVisibility(View.GONE);
                tvWlvThree.setVisibility(View.GONE);
            }
        } else {
            wlvTwo.setVisibility(View.GONE);
            tvWlvTwo.setVisibility(View.GONE);
            wlvThree.setVisibility(View.GONE);
            tvWlvThree.setVisibility(View.GONE);
        }
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                int year_num = newValue + minYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wlvTwo.getCurrentItem() + 1))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
                } else if (list_little.contains(String.valueOf(wlvTwo.getCurrentItem() + 1))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 29, "%2d日"));
                    else {
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 28, "%2d日"));
                        if (wlvThree.getCurrentItem() > 27) {
                            wlvThree.setCurrentItem(27);
                        }
                    }
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
                    if (wlvThree.getCurrentItem() > 29) {
                        wlvThree.setCurrentItem(29);
                    }
                } else {
                    // The leap test uses the year wheel's current value, so February follows
                    // whatever year is shown at that moment.
                    if ((wlvOne.getCurrentItem() + minYear) % 4 == 0 && (wlvOne.getCurrentItem() + minYear) % 100 != 0 || (wlvOne.getCurrentItem() + minYear) % 400 == 0) {
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 29, "%2d日"));
                        if (wlvThree.getCurrentItem() > 28) {
                            wlvThree.setCurrentItem(28);
                        }
                    } else {
                        wlvThree.setAdapter(new NumericWheelAdapter(1, 28, "%2d日"));
                        if (wlvThree.getCurrentItem() > 27) {
                            wlvThree.setCurrentItem(27);
                        }
                    }
                }
            }
        };

        wlvOne.addChangingListener(wheelListener_year);
        wlvTwo.addChangingListener(wheelListener_month);

        // When a wheel stops, DateUtil.compDate compares the selected date with the bounds. A
        // result of -1 moves the wheels to the start indices, 1 moves them to the end indices, and
        // any other value leaves them unchanged. This listener resets all three wheels.
        wlvOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int year = DateUtil.compDate(getSelectedDate(), startDate, endDate, pattern);
                switch (year) {
                    case -1:
                        wlvOne.setCurrentItem(startYear);
                        wlvTwo.setCurrentItem(startMonth);
                        wlvThree.setCurrentItem(startDay);
                        break;
                    case 0:
                        break;
                    case 1:
                        wlvOne.setCurrentItem(endYear);
                        wlvTwo.setCurrentItem(endMonth);
                        wlvThree.setCurrentItem(endDay);
                        break;
                }

            }
        });
        wlvTwo.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The month wheel resets only month and day, leaving the year as scrolled. Case -1
                // falls through into case 0, which only breaks, so the outcome is the same as with
                // a break.
                int month = DateUtil.compDate(getSelectedDate(), startDate, endDate, pattern);
                switch (month) {
                    case -1:
                        wlvTwo.setCurrentItem(startMonth);
                        wlvThree.setCurrentItem(startDay);
                    case 0:
                        break;
                    case 1:
                        wlvTwo.setCurrentItem(endMonth);
                        wlvThree.setCurrentItem(endDay);
                        break;
                }
            }
        });
        wlvThree.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The day wheel resets only the day index.
                int day = DateUtil.compDate(getSelectedDate(), startDate, endDate, pattern);
                switch (day) {
                    case -1:
                        wlvThree.setCurrentItem(startDay);
                        break;
                    case 0:
                        break;
                    case 1:
                        wlvThree.setCurrentItem(endDay);
                        break;
                }
            }
        });
    }

    @Override
    public String getSelectedDate() {
        // The year is index + minYear, and month and day are padded to two digits. For example,
        // indices 124, 1 and 8 give "2024-02-09"; with showMonth false the result is just "2024".
        StringBuffer sb = new StringBuffer();
        sb.append((wlvOne.getCurrentItem() + minYear));
        if (showMonth) {
            sb.append("-");
            if ((wlvTwo.getCurrentItem() + 1) < 10) {
                sb.append("0" + (wlvTwo.getCurrentItem() + 1));
            } else {
                sb.append(wlvTwo.getCurrentItem() + 1);
            }
            if (showDay) {
                int days = wlvThree.getCurrentItem() + 1;
                sb.append("-");
                if (days < 10) {
                    sb.append("0" + (wlvThree.getCurrentItem() + 1));
                } else {
                    sb.append(wlvThree.getCurrentItem() + 1);
                }
            }
        }

        Logs.i("days", sb.toString());
        return sb.toString();
    }

    @Override
    public void hidePicker(PickerHideState state) {
        // The dialog is dismissed before any callback runs.
        super.dismiss();
        if (state == PickerHideState.OK && selectedListener != null) {
            // An out-of-range pick is reported as the bound string exactly as it was given, so
            // with the default range the caller receives "1900-1-1", which is not zero-padded.
            int year = DateUtil.compDate(getSelectedDate(), startDate, endDate, pattern);
            switch (year) {
                case -1:
                    selectedListener.selected(this, startDate);
                    break;
                case 0:
                    selectedListener.selected(this, getSelectedDate());
                    break;
                case 1:
                    selectedListener.selected(this, endDate);
                    break;
            }
        }
        // The state listener is told about every hide state, not only OK.
        if (stateListener != null) {
            stateListener.onHidePicker(this, state);
        }
    }

    /**
     * Lets callers turn a year into a year wheel index.
     */
    public static int getMinYear() {
        return minYear;
    }
}
