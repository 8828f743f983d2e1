/*
 * Callbacks naming the safe edit text whose keyboard showed, or hid with OK or CANCEL as cause.
 */
package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

public interface EditTextKeyboardListener {

    void onShowKeyboard(YTSafeEditText editText);

    void onHideKeyboard(YTSafeEditText editText, KeyboardHideState state);
}
