/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): the interceptor that a request
 * goes through. It starts the request, hears granted and denied permissions and the end.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;

public interface IPermissionInterceptor {

    /** Asks for the permissions; the default goes straight to the system request. */
    default void launchPermissionRequest(Activity activity, ArrayList allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<String>(allPermissions), this, callback);
    }

    default void grantedPermissionRequest(ArrayList grantedPermissions, boolean allGranted, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    default void deniedPermissionRequest(Activity activity, ArrayList allPermissions, ArrayList deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions);
        }
    }

    default void finishPermissionRequest() {
    }
}
