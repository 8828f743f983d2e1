package com.brinevik.mobile.ytui.widget.wheellink.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The item views a LinkWheelView shows; a view given back may be reused.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /** The view for a place before the first or after the last item. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
