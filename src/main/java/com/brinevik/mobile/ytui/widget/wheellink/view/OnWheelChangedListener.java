package com.brinevik.mobile.ytui.widget.wheellink.view;

public interface OnWheelChangedListener {

    /** The wheel's current item changed from oldValue to newValue. */
    void onChanged(LinkWheelView wheel, int oldValue, int newValue);
}
