package com.dravator.basic.core.widget.media;

import android.app.Activity;

/**
 * The app's video playback, and the audio player that pages share.
 */
public class XYVideoManager {

    private static final XYVideoManager INSTANCE = new XYVideoManager();

    private ListAudioPlayer audioPlayer;

    public static XYVideoManager instance() {
        return INSTANCE;
    }

    public ListAudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(ListAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    /**
     * Leaves a video's full-window mode on Back; true when it did. No screen of this app plays a
     * video in a full window, so Back always goes on to the screen.
     */
    public static boolean backFromWindowFull(Activity activity) {
        return false;
    }
}
