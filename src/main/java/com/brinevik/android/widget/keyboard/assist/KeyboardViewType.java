package com.brinevik.android.widget.keyboard.assist;

/**
 * The key layouts: letters (ABC_ALL), digits with letters (NUMBER_ABC), signs with letters
 * (SIGN_ABC), and the number pads NUMBER, MONEY (with "."), IDCARD (with "X") and TEL (with "+").
 */
public enum KeyboardViewType {
    ABC_ALL, NUMBER, MONEY, IDCARD, TEL, NUMBER_ABC, SIGN_ABC
}
