/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): its licence check. The licence server cannot be reached and no key is
 * made, so registration always fails.
 */
package com.aliyun.svideosdk;

import android.content.Context;

public class AlivcSdkCore {

    public static boolean register(Context context) {
        return false;
    }
}
