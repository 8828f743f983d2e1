/*
 * Converts colors between int and #rrggbb string forms, and merges an alpha value into a color
 * int.
 */
package com.dravator.client.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorUtil {

    public static String getStringColorByInt(int color) {
        // OR-ing in 0x1000000 forces seven hex digits, so substring(1) keeps leading zeros and
        // drops alpha: 0xFF0000FF gives 10000ff and then #0000ff.
        String str = "#" + Integer.toHexString(0x1000000 | (color & 0xFFFFFF)).substring(1);
        return str;
    }

    public static String getStringColorByRes(Context context, @ColorRes int color) {
        int colorValue = ContextCompat.getColor(context, color);
        String str = "#" + Integer.toHexString(0x1000000 | (colorValue & 0xFFFFFF)).substring(1);
        return str;
    }

    public static int parseColor(String color) {
        // Null, empty and unparseable strings all map to transparent.
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            //java.lang.IllegalArgumentException: Unknown color
            int parseColor = Color.parseColor(color);
            return parseColor;
        } catch (IllegalArgumentException e) {
        }
        return Color.TRANSPARENT;
    }

    public static int getColorJoinAlpha(float alpha, int colorValue) {
        // Alpha is scaled to 0..255, clamped and placed in the top byte: 0.5 gives 127, so blue
        // 0x0000FF becomes 0x7F0000FF.
        return (colorValue & 0xFFFFFF) + (Math.min(0xFF, Math.max(0, (int) (alpha * 255.0f))) << 24);
    }
}
