package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The texts a WheelView shows.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
