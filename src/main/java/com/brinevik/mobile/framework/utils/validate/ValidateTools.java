package com.brinevik.mobile.framework.utils.validate;

public class ValidateTools {

    /** True when the text is one or more digits and nothing else. */
    public static boolean isNumOnly(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
