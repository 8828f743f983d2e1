package com.dravator.basic.core;

/**
 * Numbers written with a leading pad, such as "05" for a day.
 */
public class NumberPadUtil {

    public static String padWith(int number, String pad) {
        return pad + number;
    }
}
