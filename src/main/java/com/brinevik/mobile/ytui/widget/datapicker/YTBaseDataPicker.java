/*
 * Supplies the body of a bottom picker dialog: three cyclic WheelViews, each with a TextView
 * caption in a tag row that starts hidden. YTBasePicker's constructor calls createPickerView, so
 * the wheels and captions are assigned before any subclass constructor body runs.
 * initWheelTitleTag can be called any time after construction to show the row and set its
 * captions. Subclasses fill the wheels and implement hidePicker and getSelectedDate.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

public abstract class YTBaseDataPicker extends YTBasePicker {

    /**
     * These fields are assigned in createPickerView while the superclass constructor is still
     * running. They have no initializers because an initializer would run after that constructor
     * returns and overwrite the assigned views.
     */
    @KeepNotProguard
    protected TextView tvWlvOne;
    @KeepNotProguard
    protected TextView tvWlvTwo;
    @KeepNotProguard
    protected TextView tvWlvThree;
    @KeepNotProguard
    protected WheelView wlvOne;
    @KeepNotProguard
    protected WheelView wlvTwo;
    @KeepNotProguard
    protected WheelView wlvThree;

    private View titleTagLayout;

    public YTBaseDataPicker(@NonNull Context context) {
        super(context);
    }

    public YTBaseDataPicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 第三个标签置空
     */
    public void initWheelTitleTag(String oneTag,String twoTag) {
        initWheelTitleTag(oneTag, twoTag, null);
    }

    /**
     * Makes the caption row visible and sets each caption. A null tag blanks its caption rather
     * than keeping earlier text, so the two-argument overload always clears the third caption.
     */
    public void initWheelTitleTag(String oneTag,String twoTag,String threeTag) {
        titleTagLayout.setVisibility(View.VISIBLE);
        if (oneTag!=null){
            tvWlvOne.setText(oneTag);
        }else {
            tvWlvOne.setText("");
        }
        if (twoTag!=null){
            tvWlvTwo.setText(twoTag);
        }else {
            tvWlvTwo.setText("");
        }
        if (threeTag!=null){
            tvWlvThree.setText(threeTag);
        }else {
            tvWlvThree.setText("");
        }
    }

    @Override
    public View createPickerView() {
        View today = LayoutInflater.from(mContext).inflate(R.layout.datepicker_time, null);
        titleTagLayout = today.findViewById(R.id.ll_title_tag);
        titleTagLayout.setVisibility(View.GONE);

        wlvOne = (WheelView) today.findViewById(R.id.wlv_one);
        wlvOne.setCyclic(true);
        tvWlvOne = (TextView) today.findViewById(R.id.tv_one_tag);
        wlvTwo = (WheelView) today.findViewById(R.id.wlv_two);
        wlvTwo.setCyclic(true);
        tvWlvTwo = (TextView) today.findViewById(R.id.tv_two_tag);
        wlvThree = (WheelView) today.findViewById(R.id.wlv_three);
        wlvThree.setCyclic(true);
        tvWlvThree = (TextView) today.findViewById(R.id.tv_three_tag);
        return today;
    }
}
