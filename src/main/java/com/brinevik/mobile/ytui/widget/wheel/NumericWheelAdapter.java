/*
 * Lists the integers minValue through maxValue by position, position 0 being minValue, each turned
 * into text only when asked for.
 */
package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The numbers from min to max, each shown with the format (e.g. "%2d月").
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 1 to 12 gives 12 items; a maxValue below minValue gives a count of
        // zero or less, and then every index returns null.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
