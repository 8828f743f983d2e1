package com.brinevik.mobile.biz.h5.util;

import android.content.Context;

/**
 * The H5 SDK's shared state: the host's context and whether the SDK runs in debug mode.
 */
public class H5BaseApp {

    public static Context mContext;
    public static boolean isDebug;

    public H5BaseApp() {
    }
}
