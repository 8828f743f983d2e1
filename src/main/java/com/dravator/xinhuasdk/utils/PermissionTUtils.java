package com.dravator.xinhuasdk.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

/**
 * The permissions a recording screen needs.
 */
public class PermissionTUtils {

    /** Camera and microphone, and reading the videos the user may upload instead. */
    public static String[] getPermissions(Activity activity) {
        String media = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, media};
    }
}
