/*
 * Picks a year and a quarter on two of the base picker's wheels. The year wheel lists the fixed
 * span startYear to endYear, but results are kept within minYear..maxYear, taken from the min and
 * max date strings. parseYearRange reads each bound from the text before the first "-", and the
 * constructor runs it before building the wheels. The year index is an offset from startYear, and
 * the quarter index is the quarter minus 1. The range is held twice: the scroll listener added by
 * initDateTimePicker snaps the year wheel back into range, and hidePicker substitutes the nearest
 * bound year in the reported text.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelScrollListener;
import com.brinevik.mobile.ytui.widget.wheel.QuaterNumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

public class YTQauterPicker extends YTBaseDataPicker {

    /**
     * This is static and shared by all instances; year wheel index 0 stands for this year.
     */
    private static int startYear = 1900;
    private static int endYear = 2999;
    private final String maxDate;
    private final String minDate;
    private int maxYear;
    private int minYear;


    public YTQauterPicker(Context context) {
        // The default bounds equal the wheel's own span, so nothing is narrowed unless other dates
        // are passed.
        this(context, startYear + "-" + 1 + "-" + 1, endYear + "-" + 12 + "-" + 31);
    }

    /**
     * Returns 1 above maxYear, -1 below minYear, 0 within. The bounds come from the dates the
     * picker was made with.
     */
    private int checkYearRange(int year) {
        if (year > maxYear) {
            return 1;
        } else if (year < minYear) {
            return -1;
        }
        return 0;
    }

    public static int getStartYear() {
        return startYear;
    }

    public static int getMaxYear(YTQauterPicker checkYearRange) {
        return checkYearRange.maxYear;
    }

    public static int getMinYear(YTQauterPicker checkYearRange) {
        return checkYearRange.minYear;
    }

    public static int checkPickerYearRange(YTQauterPicker checkYearRange, int year) {
        return checkYearRange.checkYearRange(year);
    }

    public YTQauterPicker(Context context, String minDate, String maxDate) {
        super(context);
        this.mContext = context;
        this.maxDate = maxDate;
        this.minDate = minDate;
        parseYearRange();
        this.initPickerView();
    }

    private void parseYearRange() {
        // An empty date keeps the wheel's full span. For example, "2010-1-1" gives minYear 2010.
        minYear = StringUtil.isEmpty(minDate) ? startYear : StringUtil.parseInt(minDate.split("-")[0], startYear);
        maxYear = StringUtil.isEmpty(maxDate) ? endYear : StringUtil.parseInt(maxDate.split("-")[0], endYear);
    }

    @Override
    public String getSelectedDate() {
        StringBuffer sb = new StringBuffer();
        // Year index 120 gives 2020, and quarter index 2 gives quarter 3, so the result is
        // "2020-3".
        sb.append(wlvOne.getCurrentItem() + startYear);
        sb.append("-");
        sb.append(wlvTwo.getCurrentItem() + 1);
        Logs.i("days", sb.toString());
        return sb.toString();
    }

    @Override
    public void hidePicker(PickerHideState state) {
        super.dismiss();
        if (state == PickerHideState.OK) {
            if (this.selectedListener != null) {
                // With minYear 2010 and the wheel left on 2005, the listener receives "2010-"
                // followed by the chosen quarter.
                int yearRange = this.checkYearRange(wlvOne.getCurrentItem() + startYear);
                if (yearRange == -1) {
                    this.selectedListener.selected(this, minYear + "-" + (wlvTwo.getCurrentItem() + 1));
                } else if (yearRange == 0) {
                    this.selectedListener.selected(this, getSelectedDate());
                } else if (yearRange == 1) {
                    this.selectedListener.selected(this, maxYear + "-" + (wlvTwo.getCurrentItem() + 1));
                }
            }
        }
        if (this.stateListener != null) {
            this.stateListener.onHidePicker(this, state);
        }
    }

    public void initDateTimePicker(String curDate) {
        String[] dte = curDate.split("-");
        int year, quaterMonth;
        // 设置可选范围和初始时间
        parseYearRange();
        if (dte.length >= 2) {
            // For "2021-3", the year index becomes 121 and the quarter index becomes 2. A quarter
            // of 0, or a one-part input, selects the first quarter.
            year = StringUtil.parseInt(dte[0], minYear);
            quaterMonth = StringUtil.parseInt(dte[1], 0);
        } else if (dte.length == 1) {
            year = StringUtil.parseInt(dte[0], minYear);
            quaterMonth = 0;
        } else {
            year = 0;
            quaterMonth = 0;
        }
        wlvOne.setCurrentItem(year - startYear);
        if (quaterMonth == 0) {
            wlvTwo.setCurrentItem(0);
        } else {
            wlvTwo.setCurrentItem(quaterMonth - 1);
        }

        // The listener is registered here, so the snapping only takes effect after this method has
        // run.
        wlvOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The static helpers read the bounds of the enclosing instance. With maxYear 2030,
                // stopping on 2040 (index 140) resets the index to 130.
                int yearRange = YTQauterPicker.checkPickerYearRange(YTQauterPicker.this, YTQauterPicker.this.wlvOne.getCurrentItem() + YTQauterPicker.getStartYear());
                if (yearRange == -1) {
                    YTQauterPicker.this.wlvOne.setCurrentItem(YTQauterPicker.getMinYear(YTQauterPicker.this) - YTQauterPicker.getStartYear());
                } else if (yearRange == 1) {
                    YTQauterPicker.this.wlvOne.setCurrentItem(YTQauterPicker.getMaxYear(YTQauterPicker.this) - YTQauterPicker.getStartYear());
                }
            }
        });

    }

    public void initPickerView() {
        // The year wheel is cyclic, so it wraps from 2999 back to 1900. The scroll listener then
        // snaps any year outside minYear..maxYear back to the nearer bound.
        wlvOne.setAdapter(new NumericWheelAdapter(startYear, endYear, "%4d年"));
        wlvOne.setCyclic(true);
        wlvTwo.setAdapter(new QuaterNumericWheelAdapter(1, 4, "%s季度"));
        wlvTwo.setCyclic(true);
        wlvThree.setVisibility(View.GONE);
        tvWlvThree.setVisibility(View.GONE);
    }
}
