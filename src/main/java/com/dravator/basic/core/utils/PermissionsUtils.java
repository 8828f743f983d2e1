/*
 * Wraps an XXPermissions request and turns its two callbacks into a single granted-or-denied
 * answer for the caller.
 */
package com.dravator.basic.core.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;

/**
 * Asks for runtime permissions through the app's permission requests.
 */
public class PermissionsUtils {

    /** Told whether the permissions were all granted, or denied (never: for good). */
    public interface IPermissionListener {
        void permissionGranted();

        void permissionDenied(boolean never);
    }

    public static void request(Activity activity, IPermissionListener listener, String... permissions) {
        new XXPermissions(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(ArrayList granted, boolean allGranted) {
                // Only a full grant is reported. A partial grant does nothing here, so the caller
                // hears only from onDenied.
                if (allGranted) {
                    listener.permissionGranted();
                }
            }

            @Override
            public void onDenied(ArrayList denied) {
                // Becomes true as soon as any denied permission gets false from
                // shouldShowRequestPermissionRationale, for example one where the user chose not
                // to be asked again.
                boolean never = false;
                for (Object permission : denied) {
                    never |= !activity.shouldShowRequestPermissionRationale((String) permission);
                }
                listener.permissionDenied(never);
            }
        });
    }
}
