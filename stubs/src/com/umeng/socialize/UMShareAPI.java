/*
 * Stand-in for the social share and login SDK (com.umeng.socialize, a social sign-in service that
 * is not served). getPlatformInfo starts a platform sign-in; there is no platform app here, so the
 * user's answer (their profile, a cancel or an error) is handed in by the run with answer().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final int ACTION_GET_PROFILE = 2;

    private UMShareConfig config = new UMShareConfig();
    private SHARE_MEDIA pendingMedia;
    private UMAuthListener pendingListener;

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        pendingMedia = media;
        pendingListener = listener;
        listener.onStart(media);
    }

    /** The platform that a sign-in waits for, or null. */
    public SHARE_MEDIA pending() {
        return pendingMedia;
    }

    /** The user's answer: a profile completes the sign-in, null cancels it, an error fails it. */
    public void answer(Map<String, String> profile, Throwable error) {
        UMAuthListener listener = pendingListener;
        SHARE_MEDIA media = pendingMedia;
        pendingListener = null;
        pendingMedia = null;
        if (error != null) {
            listener.onError(media, ACTION_GET_PROFILE, error);
        } else if (profile == null) {
            listener.onCancel(media, ACTION_GET_PROFILE);
        } else {
            listener.onComplete(media, ACTION_GET_PROFILE, profile);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
