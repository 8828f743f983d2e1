package com.brinevik.android.widget.keyboard.impl;

/**
 * An amount: digits and one decimal point, at most scale digits after it (2 by default); a point
 * typed first gives "0.", and a leading 0 is replaced by the next digit.
 */
public class MoneyKeyboardImpl extends KeyboardImpl {

    private int scale = 2;

    public MoneyKeyboardImpl(int maxInputLen) {
        super(maxInputLen);
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public void appendInput(String text) {
        int point = input.indexOf(".");
        if (".".equals(text)) {
            if (point >= 0 || scale <= 0) {
                return;
            }
            text = input.length() == 0 ? "0." : ".";
        } else if (point >= 0 && input.length() - point > scale) {
            return;
        } else if ("0".contentEquals(input)) {
            input.setLength(0);
        }
        if (input.length() + text.length() <= maxInputLen) {
            input.append(text);
        }
    }
}
