/*
 * An inclusive run of item indexes; with first -3 and count 7 it covers -3 to 3, and a count of 0
 * contains nothing.
 */
package com.brinevik.mobile.ytui.widget.wheellink.view;

/**
 * A run of item indexes: count items from first.
 */
public class ItemsRange {

    private final int first;
    private final int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
