/*
 * Turns Android permission strings into Chinese names for a prompt, putting several permissions
 * under one group name and joining the names with the ideographic enumeration comma.
 */
package com.dravator.basic.common.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of permissions as the user knows them, one name per group.
 */
public class PermissionNameConvert {

    /**
     * Keeps first-seen order, drops permissions that have no name and adds each name once:
     * [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA] gives [定位, 相机].
     */
    public static ArrayList<String> getPermissionNames(Context context, List<String> permissions) {
        ArrayList<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = nameOf(permission);
            // The check is a linear scan of the names so far, which stays small since there are
            // few group names.
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public static String joinNames(Context context, List<String> names) {
        // For [定位, 相机] this gives 定位、相机; an empty list gives an empty string.
        return TextUtils.join("、", names);
    }

    private static String nameOf(String permission) {
        // A switch on a String needs a non-null value; a null permission throws a
        // NullPointerException here.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return "定位";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO:
            case Manifest.permission.READ_MEDIA_AUDIO:
                return "存储";
            case Manifest.permission.ACCESS_MEDIA_LOCATION:
                return "媒体位置";
            case Manifest.permission.BODY_SENSORS:
            case Manifest.permission.BODY_SENSORS_BACKGROUND:
                return "身体传感器";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            // Permissions not listed above get no name and are left out of the prompt.
            default:
                return null;
        }
    }
}
