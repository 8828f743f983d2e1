package com.dravator.luck.picture.lib.config;

public class PictureMimeType {

    /** True for a content Uri ("content://..."). */
    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }
}
