/*
 * Lists quarter numbers like its parent but names 1 to 4 by numeral; it keeps its own copies of
 * minValue and format because the parent's fields are private.
 */
package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The quarters from min to max, shown by their Chinese numeral with the format ("%s季度").
 */
public class QuaterNumericWheelAdapter extends NumericWheelAdapter {

    private static final String[] NUMERALS = {"一", "二", "三", "四"};
    private final int minValue;
    private final String format;

    public QuaterNumericWheelAdapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue, format);
        this.minValue = minValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int quarter = minValue + index;
        // With minValue 1, index 2 is quarter 3 and takes the third numeral; numbers outside 1 to
        // 4 show as digits.
        String name = quarter >= 1 && quarter <= NUMERALS.length ? NUMERALS[quarter - 1] : Integer.toString(quarter);
        return String.format(format, name);
    }
}
