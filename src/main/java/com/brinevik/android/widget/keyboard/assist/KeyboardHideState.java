package com.brinevik.android.widget.keyboard.assist;

/** How the keyboard was closed: with its OK key, or any other way. */
public enum KeyboardHideState {
    OK, CANCEL
}
