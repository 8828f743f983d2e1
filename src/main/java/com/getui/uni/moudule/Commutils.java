/*
 * Reports whether a string is null or has zero length.
 */
package com.getui.uni.moudule;

public class Commutils {

    public static boolean stringIsBank(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}
