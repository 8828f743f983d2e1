/*
 * Reads and overrides the screen brightness of an activity's own window through its layout params.
 */
package com.dravator.client.utils;

import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class WindowUtils {

    public static float getCurrentBrightness(FragmentActivity context) {
        Window window = context.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            return attributes.screenBrightness;
        }
        // -1 is also the value screenBrightness holds when no override is set, so a caller cannot
        // tell a missing window from the default.
        return -1;
    }

    public static void adjustWindowBrightness(FragmentActivity context, float brightness) {
        Window window = context.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Values from 0 to 1 set the window's brightness, and a negative value hands control
            // back to the user's setting.
            attributes.screenBrightness = brightness;
            window.setAttributes(attributes);
        }
    }

}
