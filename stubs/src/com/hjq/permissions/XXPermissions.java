/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): a permission request built with
 * permission() and sent with request(), through the interceptor set with setInterceptor(); the
 * static checks; the settings page.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static IPermissionInterceptor interceptor;

    private final Context context;
    private final ArrayList<String> permissions = new ArrayList<>();

    public XXPermissions(Context context) {
        this.context = context;
    }

    public static void setInterceptor(IPermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /** Granted permissions answer at once; the others go to the interceptor's request. */
    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor current = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        if (getDenied(context, permissions).isEmpty()) {
            current.grantedPermissionRequest(new ArrayList<>(permissions), true, callback);
            current.finishPermissionRequest();
            return;
        }
        current.launchPermissionRequest((Activity) context, new ArrayList<>(permissions), callback);
    }

    public static ArrayList<String> getDenied(Context context, List permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (Object permission : permissions) {
            if (!isGranted(context, (String) permission)) {
                denied.add((String) permission);
            }
        }
        return denied;
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Permissions granted on their own settings pages rather than by the system dialog. */
    public static boolean isSpecial(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /** Opens the app's settings page; on return the callback hears whether all are granted. */
    public static void startPermissionActivity(Activity activity, List permissions, OnPermissionPageCallback callback) {
        PermissionFragment.openSettings(activity, new ArrayList<String>(permissions), callback);
    }
}
