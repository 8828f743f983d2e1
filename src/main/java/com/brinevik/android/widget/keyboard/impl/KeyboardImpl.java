package com.brinevik.android.widget.keyboard.impl;

/**
 * The text typed on the safe keyboard, limited to its maximum length.
 */
public abstract class KeyboardImpl {

    protected final StringBuilder input = new StringBuilder();
    protected int maxInputLen;

    protected KeyboardImpl(int maxInputLen) {
        this.maxInputLen = maxInputLen;
    }

    public int getInputLength() {
        return input.length();
    }

    /** The text, or as many '*' as it has characters when encrypt is true. */
    public String getInputText(boolean encrypt) {
        if (!encrypt) {
            return input.toString();
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /** Adds a key's text when the rules allow it. */
    public abstract void appendInput(String text);

    public void deleteLast() {
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
        }
    }

    public void clear() {
        input.setLength(0);
    }

    /** Replaces the input with the first num characters of the text (within the maximum length). */
    public void setInputText(String text, int num) {
        clear();
        if (text != null) {
            input.append(text, 0, Math.min(Math.min(num, text.length()), maxInputLen));
        }
    }

    public void setMaxInputLen(int maxInputLen) {
        this.maxInputLen = maxInputLen;
        if (input.length() > maxInputLen) {
            input.setLength(maxInputLen);
        }
    }
}
