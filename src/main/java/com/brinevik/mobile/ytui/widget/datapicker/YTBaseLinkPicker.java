/*
 * Supplies the body of a bottom picker dialog: three LinkWheelViews inflated from the city layout.
 * YTBasePicker's constructor calls createPickerView, so the wheels are set before subclass
 * constructor bodies run. Subclasses populate the wheels and implement hidePicker and
 * getSelectedDate.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView;

public abstract class YTBaseLinkPicker extends YTBasePicker {

    /**
     * Assigned during the superclass constructor, so these fields must stay without initializers,
     * which would reset them once that constructor returns.
     */
    @KeepNotProguard
    protected LinkWheelView wlvOne;
    @KeepNotProguard
    protected LinkWheelView wlvTwo;
    @KeepNotProguard
    protected LinkWheelView wlvThree;

    public YTBaseLinkPicker(@NonNull Context context) {
        super(context);
    }

    public YTBaseLinkPicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View createPickerView() {
        View city = LayoutInflater.from(mContext).inflate(R.layout.datepicker_city, null);
        wlvOne = (LinkWheelView) city.findViewById(R.id.wlv_link_one);
        wlvTwo = (LinkWheelView) city.findViewById(R.id.wlv_link_two);
        wlvThree = (LinkWheelView) city.findViewById(R.id.wlv_link_three);
        return city;
    }
}
