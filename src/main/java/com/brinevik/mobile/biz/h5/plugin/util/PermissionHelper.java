/*
 * Tracks permission requests by request code in a static map: runOnPermissionGranted either runs
 * onGranted at once or stores both actions under a fresh code and asks the system, and
 * onRequestPermissionsResult later takes them out and runs one. Actions stay pending until a
 * result with their code arrives.
 */
package com.brinevik.mobile.biz.h5.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an action once runtime permissions are granted, asking for them first when needed. The
 * activity hands its permission results to {@link #onRequestPermissionsResult}.
 */
public class PermissionHelper {

    private static final int BASE_REQUEST_CODE = 0x4800;
    private static final Map<Integer, Runnable[]> pending = new HashMap<>();
    /**
     * Codes cycle through 256 values, 0x4800 to 0x48FF: after 0x48FF is handed out the counter
     * becomes 0x4900, which exceeds the limit, so it resets to 0x4800.
     */
    private static int nextRequestCode = BASE_REQUEST_CODE;

    public static boolean isPermissionGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Any single missing permission makes the whole check fail; an empty list passes.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void runOnPermissionGranted(Activity activity, Runnable onGranted, Runnable onDenied, String... permissions) {
        if (isPermissionGranted(activity, permissions)) {
            if (onGranted != null) {
                // Runs on the calling thread before the method returns.
                onGranted.run();
            }
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            if (nextRequestCode > BASE_REQUEST_CODE + 0xff) {
                nextRequestCode = BASE_REQUEST_CODE;
            }
            pending.put(requestCode, new Runnable[]{onGranted, onDenied});
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Runs the granted or denied action of the request that the result answers. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable[] actions;
        synchronized (pending) {
            actions = pending.remove(requestCode);
        }
        // Codes not issued here, or already answered, are ignored.
        if (actions == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable action = granted ? actions[0] : actions[1];
        if (action != null) {
            action.run();
        }
    }
}
