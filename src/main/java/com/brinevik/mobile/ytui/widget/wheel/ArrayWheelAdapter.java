package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The first length items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;
    private final int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = Math.min(length, items.length);
    }

    @Override
    public int getItemsCount() {
        return length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < length ? String.valueOf(items[index]) : null;
    }
}
