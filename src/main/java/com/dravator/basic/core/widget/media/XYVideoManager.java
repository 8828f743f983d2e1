package com.dravator.basic.core.widget.media;

import android.app.Activity;

/**
 * The app's video playback.
 */
public class XYVideoManager {

    /**
     * Leaves a video's full-window mode on Back; true when it did. No screen of this app plays a
     * video in a full window, so Back always goes on to the screen.
     */
    public static boolean backFromWindowFull(Activity activity) {
        return false;
    }
}
