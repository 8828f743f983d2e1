/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a bottom
 * dialog of wheels for the columns chosen (year to second, within the range); confirm hands the
 * chosen time to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelChangedListener;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[6];
    private final int startYear;

    public TimePickerView(final TimePickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Calendar start = options.startDate != null ? options.startDate : yearsFromNow(-100);
        Calendar end = options.endDate != null ? options.endDate : yearsFromNow(100);
        startYear = start.get(Calendar.YEAR);
        // Only the year wheel follows the range here, and the month, day, hour, minute and second
        // wheels always span their full values. The library narrows those wheels at the ends of
        // the range, while this stub clamps an out-of-range pick when the user confirms.
        int[][] ranges = {{startYear, end.get(Calendar.YEAR)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        FrameLayout bar = new FrameLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        Button cancel = button(options.cancelText, options.cancelColor, Gravity.START);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button submit = button(options.submitText, options.submitColor, Gravity.END);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (options.listener != null) {
                    options.listener.onTimeSelect(selected().getTime(), submit);
                }
            }
        });
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        bar.addView(cancel);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(options.context);
        Calendar shown = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            wheels[i] = new WheelView(options.context);
            wheels[i].setCyclic(options.cyclic);
            wheels[i].setAdapter(new NumericWheelAdapter(ranges[i][0], ranges[i][1], "%d" + options.labels[i]));
            int value = shown.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i].setCurrentItem(value - ranges[i][0]);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        OnWheelChangedListener monthDays = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wheels[0].addChangingListener(monthDays);
        wheels[1].addChangingListener(monthDays);
        updateDays();
        root.addView(row);
        dialog.setContentView(root);
        // Back presses and outside taps close the picker only in dialog mode here, unlike the
        // library, where a bottom picker is cancelable by default.
        dialog.setCancelable(options.dialog);
    }

    /** The day wheel holds the days of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wheels[2].getCurrentItem();
        wheels[2].setAdapter(new NumericWheelAdapter(1, days, "%d" + options.labels[2]));
        wheels[2].setCurrentItem(Math.min(day, days - 1));
    }

    /** The chosen time, kept within the range. */
    private Calendar selected() {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem() + 1,
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        // A time before the start or after the end is replaced by that bound itself, so confirming
        // 1 Jan of the start year with a start of 5 Mar hands 5 Mar to the listener.
        if (options.startDate != null && time.before(options.startDate)) {
            return options.startDate;
        }
        if (options.endDate != null && time.after(options.endDate)) {
            return options.endDate;
        }
        return time;
    }

    private Button button(String text, int color, int gravity) {
        Button button = new Button(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(0);
        button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(options.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
