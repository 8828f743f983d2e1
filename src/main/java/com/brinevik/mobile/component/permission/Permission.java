/*
 * Maps permission strings to short Chinese labels for prompts, merging permissions that share a
 * label.
 */
package com.brinevik.mobile.component.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of runtime permissions that users understand.
 */
public class Permission {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put(Manifest.permission.CAMERA, "相机");
        NAMES.put(Manifest.permission.CALL_PHONE, "拨打电话");
        NAMES.put(Manifest.permission.READ_PHONE_STATE, "读取手机状态");
        NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        // Fine and coarse location share one label, as do the two storage permissions, so
        // transformText shows each pair once.
        NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        NAMES.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.READ_CONTACTS, "通讯录");
        NAMES.put(Manifest.permission.RECORD_AUDIO, "麦克风");
    }

    /** One name per kind of permission asked for, in the order asked; unknown ones by their own name. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // A permission not in the map is shown by its raw string.
            String name = NAMES.containsKey(permission) ? NAMES.get(permission) : permission;
            // For fine location, coarse location and camera, the result is two labels: location,
            // then camera.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
