/*
 * Shows a single-wheel picker over a string array, using the base picker's first wheel and hiding
 * the other two. The constructor stores the labels and optional parallel values, then builds the
 * wheel. initDatePicker can preselect a label. hidePicker dismisses the dialog, reports the
 * selection to the selected listener only on OK, then notifies the state listener whatever the
 * state.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.ytui.widget.wheel.ArrayWheelAdapter;

public class YTDataListPicker extends YTBaseDataPicker {
    private String[] items;
    /**
     * When non-null, this array is read by the wheel index in place of items, so it needs at least
     * as many entries as items.
     */
    private String[] values;

    public YTDataListPicker(Context context, String[] items) {
        this(context, items, null);
    }

    public YTDataListPicker(Context context, String[] items, String[] values) {
        super(context);
        this.mContext = context;
        this.items = items;
        this.values = values;
        this.initPickerView();
    }

    @Override
    public String getSelectedDate() {
        // With items {"A","B"} and values {"1","2"}, wheel index 1 returns "2"; with values null
        // it returns "B".
        if (values == null) {
            return items[wlvOne.getCurrentItem()];
        }
        return values[wlvOne.getCurrentItem()];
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

    public void initDatePicker(String curDate) {
        if (items == null || curDate == null) return;
        // Linear search for the first equal label. If none matches, the wheel keeps its current
        // position.
        int position = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(curDate)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            wlvOne.setCurrentItem(position);
        }
    }

    public void initPickerView() {
        wlvOne.setAdapter(new ArrayWheelAdapter(items, items.length));
        wlvOne.setCyclic(false);
        wlvTwo.setVisibility(View.GONE);
        wlvThree.setVisibility(View.GONE);
    }

}
