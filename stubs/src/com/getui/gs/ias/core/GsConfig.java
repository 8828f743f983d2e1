/*
 * Stand-in for the Getui GS analytics SDK (com.getui.gs, not served): its settings.
 */
package com.getui.gs.ias.core;

public class GsConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }
}
