/*
 * Stand-in for the short-video SDK's utilities (com.aliyun.common, not served): where the SDK
 * keeps its resources.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The app's cache folder on shared storage, or its internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
