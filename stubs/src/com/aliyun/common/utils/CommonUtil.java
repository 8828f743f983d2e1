/*
 * Stand-in for the short-video SDK's utilities (com.aliyun.common, not served): free storage.
 */
package com.aliyun.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class CommonUtil {

    /** Free bytes on the shared storage. */
    public static long SDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
