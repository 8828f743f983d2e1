package com.dravator.basic.common.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;

// 从系统权限设置页面返回后的回调
class PermissionInterceptor$1 implements OnPermissionPageCallback {

    /**
     * The fields are captured when the dialog button is pressed. activity is held until the
     * settings page returns.
     */
    public final PermissionInterceptor interceptor;
    public final OnPermissionCallback callback;
    public final ArrayList permissionList;
    public final Activity activity;

    public PermissionInterceptor$1(Activity activity, OnPermissionCallback onPermissionCallback, PermissionInterceptor permissionInterceptor, ArrayList arrayList) {
        this.interceptor = permissionInterceptor;
        callback = onPermissionCallback;
        permissionList = arrayList;
        this.activity = activity;
    }

    @Override // com.hjq.permissions.OnPermissionPageCallback
    public final void onGranted() {
        OnPermissionCallback onPermissionCallback = callback;
        if (onPermissionCallback == null) {
            return;
        }
        onPermissionCallback.onGranted(permissionList, true);
    }

    @Override // com.hjq.permissions.OnPermissionPageCallback
    public final void onDenied() {
        Activity activity = this.activity;
        // onDenied() recomputes the list with XXPermissions.getDenied and reopens the settings dialog. Each run
        // of onDenied() can show the dialog again, until its negative button is chosen.
        ArrayList<String> unGrantPermissionGroupList = XXPermissions.getDenied(activity, permissionList);

        PermissionInterceptor c = interceptor;
        c.showManualSettingDialog(activity, permissionList, unGrantPermissionGroupList, callback);
    }
}
