/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): the headless fragment that asks
 * the system for permissions, or opens the settings page, and reports what came back.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_PERMISSIONS = 1025;
    private static final int REQUEST_SETTINGS = 1026;

    private ArrayList<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;

    public static void launch(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        fragment.attach(activity);
        // In this stub every permission, special ones included, goes to one system dialog request,
        // unlike XXPermissions itself, which first opens the own settings page of each special
        // permission such as MANAGE_EXTERNAL_STORAGE.
        fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    static void openSettings(Activity activity, ArrayList<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.pageCallback = callback;
        fragment.attach(activity);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        fragment.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    private void attach(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, null).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    private void detach() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        Activity activity = getActivity();
        ArrayList<String> denied = XXPermissions.getDenied(activity, permissions);
        ArrayList<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission);
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, doNotAskAgain, callback);
        }
        interceptor.finishPermissionRequest();
        detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        if (XXPermissions.getDenied(getActivity(), permissions).isEmpty()) {
            pageCallback.onGranted();
        } else {
            pageCallback.onDenied();
        }
        detach();
    }
}
