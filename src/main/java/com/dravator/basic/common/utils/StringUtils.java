/*
 * Small text helpers: an emptiness test that treats null as empty, and an input field's trimmed
 * text.
 */
package com.dravator.basic.common.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The field's text without surrounding spaces. */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
