/*
 * Stand-in for the weex runtime inside uni-app (com.taobao.weex, a host program that is not
 * served): its debug switch.
 */
package com.taobao.weex;

public class WXEnvironment {

    private static boolean apkDebugable;

    public static void setApkDebugable(boolean debugable) {
        apkDebugable = debugable;
    }

    public static boolean isApkDebugable() {
        return apkDebugable;
    }
}
