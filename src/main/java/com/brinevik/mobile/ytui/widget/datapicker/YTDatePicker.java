/*
 * Presents an hour-minute picker, with an optional seconds wheel, on the base picker's three
 * wheels. The mode given to the constructor decides, in initPickerView, whether the third wheel
 * and its label show and which pattern timeFormat uses. initDateTimePicker relies on that format
 * for its fallback, so it only works after construction. getSelectedDate reads the wheel indexes
 * directly as the numbers. hidePicker passes that text to the selected listener only on OK, then
 * notifies the state listener in every case.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YTDatePicker extends YTBaseDataPicker {

    public final static int HOUR_MINUTE = 1;
    public final static int HOUR_MINUTE_SENCOND = 2;

    /**
     * Its pattern matches the mode and is assigned only in initPickerView, which the constructor
     * calls.
     */
    SimpleDateFormat timeFormat;
    private int mode;

    public YTDatePicker(@NonNull Context context) {
        this(context, HOUR_MINUTE);
    }

    public YTDatePicker(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
        this.initPickerView();
    }

    @Override
    public String getSelectedDate() {
        if (mode == HOUR_MINUTE_SENCOND) {
            // Each index equals its value because every adapter starts at 0. %2d pads with a
            // space, so 9 h 5 min 7 s gives " 9: 5: 7".
            return String.format("%2d:%2d:%2d", wlvOne.getCurrentItem(), wlvTwo.getCurrentItem(), wlvThree.getCurrentItem());
        } else {
            return String.format("%2d:%2d", wlvOne.getCurrentItem(), wlvTwo.getCurrentItem());
        }
    }

    @Override
    public void hidePicker(PickerHideState state) {
        super.dismiss();
        if (state == PickerHideState.OK) {
            if (this.selectedListener != null) {
                this.selectedListener.selected(this, getSelectedDate());
            }
        }
        if (this.stateListener != null) {
            this.stateListener.onHidePicker(this, state);
        }
    }

    /**
     * Only "H:m", or "H:m:s" in HOUR_MINUTE_SENCOND mode, is accepted. Anything else, or an hour
     * outside 0-23 or a minute or second outside 0-59, falls back to the current time.
     */
    public void initDateTimePicker(String curDate) {
        String[] dte = null;
        if (curDate != null)
            dte = curDate.split(":");
        // sencond starts at 0, so a two-part input, or the two-part fallback in HOUR_MINUTE mode,
        // puts the third wheel on 0.
        int minute, hour, sencond = 0;
        if (dte != null && (dte.length == 2 || (mode == HOUR_MINUTE_SENCOND && dte.length == 3))) {
            hour = StringUtil.parseInt(dte[0]);
            minute = StringUtil.parseInt(dte[1]);
            if (dte.length == 3)
                sencond = StringUtil.parseInt(dte[2]);
        } else {
            // The -1 values force the range check below into the current-time branch.
            hour = -1;
            minute = -1;
        }
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || sencond < 0 || sencond >= 60) {
            // The fallback takes its fields from timeFormat, so its part count matches the mode.
            dte = timeFormat.format(new Date()).split(":");
            if (dte.length >= 2) {
                hour = StringUtil.parseInt(dte[0]);
                minute = StringUtil.parseInt(dte[1]);
            }
            if (dte.length == 3)
                sencond = StringUtil.parseInt(dte[2]);
        }
        // The values are used directly as wheel indexes, since each wheel's adapter begins at 0.
        wlvOne.setCurrentItem(hour);
        wlvTwo.setCurrentItem(minute);
        wlvThree.setCurrentItem(sencond);
    }

    public void initPickerView() {
        // The wheels are cyclic, so scrolling past 23 or 59 wraps around to 0.
        wlvOne.setAdapter(new NumericWheelAdapter(0, 23, "%2d"));
        wlvOne.setCyclic(true);
        wlvTwo.setAdapter(new NumericWheelAdapter(0, 59, "%2d"));
        wlvTwo.setCyclic(true);
        wlvThree.setAdapter(new NumericWheelAdapter(0, 59, "%2d"));
        wlvThree.setCyclic(true);

        if (mode == HOUR_MINUTE_SENCOND) {
            wlvThree.setVisibility(View.VISIBLE);
            tvWlvThree.setVisibility(View.VISIBLE);
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            this.initWheelTitleTag("时", "分", "秒");
        } else {
            wlvThree.setVisibility(View.GONE);
            tvWlvThree.setVisibility(View.GONE);
            timeFormat = new SimpleDateFormat("HH:mm");
            this.initWheelTitleTag("时", "分");
        }
    }

}
