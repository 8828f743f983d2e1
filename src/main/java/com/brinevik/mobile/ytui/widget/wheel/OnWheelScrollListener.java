package com.brinevik.mobile.ytui.widget.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /** The wheel stopped, snapped to its current item. */
    void onScrollingFinished(WheelView wheel);
}
