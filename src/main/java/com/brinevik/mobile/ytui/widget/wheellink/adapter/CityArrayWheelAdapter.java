/*
 * Supplies single-line centred text rows for a LinkWheelView, one per array element shown by
 * String.valueOf; a null array counts as empty.
 */
package com.brinevik.mobile.ytui.widget.wheellink.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Names (toString() of the items) for a LinkWheelView, one centred text each.
 */
public class CityArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;

    public CityArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reuses the offered view when it is already a TextView, so recycling changes only the
        // text.
        TextView view = textView(convertView);
        view.setText(String.valueOf(items[index]));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        // An empty place is a blank row in the same style.
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        // New rows get the shared look: 16sp dark grey text, centred, at most one line.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setMaxLines(1);
        return view;
    }
}
