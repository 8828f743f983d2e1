package com.brinevik.android.widget.keyboard.assist;

/**
 * Encrypts what the safe keyboard hands out as its input (set in YTKeyboardConfiguration).
 */
public interface KeyboardEncryptor {

    String encrypt(String plainText);
}
