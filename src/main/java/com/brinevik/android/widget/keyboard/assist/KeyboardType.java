package com.brinevik.android.widget.keyboard.assist;

/** What the keyboard is for: free text, digits, an amount, an ID-card number or a phone number. */
public enum KeyboardType {
    CHARACTER, NUMBER, MONEY, IDCARD, TEL
}
