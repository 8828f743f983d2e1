package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;

public interface KeyboardInputListener {

    /** A key changed the input: its text ("" while encrypting) and its length. */
    void afterKeyInput(YTSafeKeyboard keyboard, String value, int length);
}
