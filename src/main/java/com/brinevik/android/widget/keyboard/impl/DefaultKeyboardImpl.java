package com.brinevik.android.widget.keyboard.impl;

/**
 * Any key's text is added until the maximum length is reached.
 */
public class DefaultKeyboardImpl extends KeyboardImpl {

    public DefaultKeyboardImpl(int maxInputLen) {
        super(maxInputLen);
    }

    @Override
    public void appendInput(String text) {
        if (input.length() + text.length() <= maxInputLen) {
            input.append(text);
        }
    }
}
