/*
 * Shapes how XXPermissions requests are presented and how their results are reported.
 * launchPermissionRequest picks a rationale from the denied permissions. It then either starts the
 * request fragment at once and shows the text in a top popup 300 ms later, or shows a
 * non-cancellable dialog that starts the fragment only if the user agrees. Results are passed to
 * the callback. A denial also brings a toast or, when permanent, a dialog leading to the system
 * settings page, whose outcome SettingsPageCallback handles. The fields requesting,
 * rationaleMessage and rationalePopup tie a request's start to finishPermissionRequest.
 */
package com.dravator.basic.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.dravator.basic.common.R;
import com.dravator.basic.common.service.ConfigService;
import com.dravator.basic.core.js.tools.JsPermissionListener;

import java.util.ArrayList;

/**
 * 权限拦截器
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    public JsPermissionListener listener;
    /**
     * Static, so every instance posts its delayed popup through the same main-thread handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest popup, kept so finishPermissionRequest can dismiss it. Each portrait request
     * replaces it.
     */
    public PopupWindow rationalePopup;
    /**
     * The message is built when a request starts and cleared when it ends, so each request through
     * the same instance shows the reason for what it asks.
     */
    public String rationaleMessage;

    /**
     * Set when a request starts and cleared in finishPermissionRequest(). The delayed popup checks it so it does not
     * appear after the request has ended.
     */
    public boolean requesting;

    public PermissionInterceptor(JsPermissionListener listener) {
        this.listener = listener;
    }

    public PermissionInterceptor() {
    }

    @Override
    public final void finishPermissionRequest() {
        // The flag is cleared first, so a popup still pending in the 300 ms post is skipped, the
        // message is cleared for the next request, and then any visible popup is dismissed.
        requesting = false;
        rationaleMessage = null;
        if (rationalePopup != null && rationalePopup.isShowing()) {
            rationalePopup.dismiss();
        }
    }

    /**
     * 请求权限
     *
     * @param activity            Activity对象
     * @param allPermissions      全部的权限
     * @param callback            权限请求回调接口
     */
    @Override
    public final void launchPermissionRequest(Activity activity, ArrayList allPermissions, OnPermissionCallback callback) {
        // Set before anything is shown, since the delayed popup appears only while this is still
        // true.
        requesting = true;
        // The requested permissions not yet granted. They pick the rationale and are what the
        // dialog's negative button reports as denied.
        ArrayList<String> deniedPermissions = XXPermissions.getDenied(activity, allPermissions);

        // A message already set is kept, so it is built once per request. Once
        // finishPermissionRequest clears it, the next request builds a fresh one.
        if (TextUtils.isEmpty(rationaleMessage)) {

            // The checks run in order: camera, location, storage, then a generic text, and the
            // first match wins. For example, with camera and storage both denied, only the camera
            // text is shown.
            if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                // 这里是检测到需要摄像头权限，才进行相应的提示文案拼接
                rationaleMessage = activity.getString(R.string.common_permission_message_camera);
            } else if (deniedPermissions.stream().anyMatch(p -> Manifest.permission.ACCESS_FINE_LOCATION.equals(p)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(p)
                    || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(p))) {
                // 检测到位置相关权限时，使用动态配置文案
                try {
                    // The location text comes from ConfigService when the service is found and
                    // returns non-empty text. A missing service, empty text or any exception falls
                    // back to the bundled string.
                    ConfigService service = ARouter.getInstance().navigation(ConfigService.class);
                    String dynamicText = null;
                    if (service != null) {
                        dynamicText = service.getLocationPermissionRationale();
                    }
                    rationaleMessage = !TextUtils.isEmpty(dynamicText) ? dynamicText
                            : activity.getString(R.string.common_permission_message_location);
                } catch (Exception ignore) {
                    rationaleMessage = activity.getString(R.string.common_permission_message_location);
                }
            } else if (deniedPermissions.stream().anyMatch(p -> Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
                    || Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p)
                    || Manifest.permission.READ_MEDIA_IMAGES.equals(p)
                    || Manifest.permission.READ_MEDIA_VIDEO.equals(p)
                    || Manifest.permission.READ_MEDIA_AUDIO.equals(p))) {
                // 存储/媒体相关权限
                try {
                    // Same fallback rules as the location branch, with the storage text and
                    // storage resource.
                    ConfigService service = ARouter.getInstance().navigation(ConfigService.class);
                    String dynamicText = null;
                    if (service != null) {
                        dynamicText = service.getStoragePermissionRationale();
                    }
                    rationaleMessage = !TextUtils.isEmpty(dynamicText) ? dynamicText
                            : activity.getString(R.string.common_permission_message_storage);
                } catch (Exception ignore) {
                    rationaleMessage = activity.getString(R.string.common_permission_message_storage);
                }
            } else {
                // Fills the generic template with the display names of the denied permissions,
                // joined by PermissionNameConvert.
                rationaleMessage = activity.getString(R.string.common_permission_message, PermissionNameConvert.joinNames(activity, PermissionNameConvert.getPermissionNames(activity, deniedPermissions)));
            }
        }
        // 判断是否需要手动添加权限描述（需要延时调用的）
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        // 当前屏幕方向是否为竖屏
        boolean portraitOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 有未授予的特殊权限时不显示顶部权限说明，改用对话框
        boolean shouldShowAddPermissionDescription = true;
        // Any special permission still ungranted forces the dialog path. The exception is
        // MANAGE_EXTERNAL_STORAGE below Android 11 (R), which doesn't count.
        for (Object item : allPermissions) {
            String permission = (String) item;
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    || !TextUtils.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE, permission))) {
                shouldShowAddPermissionDescription = false;
                break;
            }
        }

        // Landscape also forces the dialog. In portrait with no blocking special permission, the
        // system request starts at once and the rationale floats above it.
        if (portraitOrientation && shouldShowAddPermissionDescription) {
            // 发起权限请求
            // 加载一个无UI的Fragment，在其中执行权限申请的操作，并完成回调的中转。
            PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
            // 通过一个延迟异步调用，延时一定时间后再向contentView中添加权限描述的视图
            mainHandler.postDelayed(() -> {
                // Skipped if the request ended during the 300 ms or the activity is finishing or
                // destroyed.
                if (!requesting || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                TextView messageView = new TextView(activity);
                messageView.setText(rationaleMessage);
                // A full-width, content-high popup anchored at the top of the decor view. It is
                // stored so finishPermissionRequest can close it.
                rationalePopup = new PopupWindow(messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rationalePopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
            }, 300L);
        } else {
            // The dialog cannot be cancelled, so the user must choose. The negative button passes
            // deniedPermissions to callback.onDenied without requesting.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.common_permission_description)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_permission_granted, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Starts the same request flow as the portrait path, with a copy of
                            // the full list and this interceptor.
                            PermissionFragment.launch(activity, new ArrayList<>(allPermissions), PermissionInterceptor.this, callback);
                        }
                    })
                    .setNegativeButton(R.string.common_permission_denied, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (callback != null) {
                                callback.onDenied(deniedPermissions);
                            }
                            // No fragment was launched on this path, so the request is ended here,
                            // clearing the flag and the message.
                            finishPermissionRequest();
                        }
                    })
                    .show();
        }
    }

    /**
     * 权限申请成功
     *
     * @param allGrantedPermissions 权限组
     * @param allGranted            权限全部授予 true
     * @param callback              权限请求回调接口
     */
    @Override
    public final void grantedPermissionRequest(ArrayList allGrantedPermissions, boolean allGranted, OnPermissionCallback callback) {
        // This forwards the list and flag to callback.onGranted, and does nothing when callback is null.
        if (callback == null) {
            return;
        }
        callback.onGranted(allGrantedPermissions, allGranted);
    }

    /**
     * 权限申请失败
     *
     * @param activity                Activity对象
     * @param allRequestPermissionSet 全部的权限
     * @param deniedPermissions       拒绝的权限
     * @param doNotAskAgain           不再询问 true
     * @param callback                权限请求回调接口
     */
    @Override
    public final void deniedPermissionRequest(Activity activity, ArrayList allRequestPermissionSet, ArrayList deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
        // The callback learns of every denial before any toast or dialog is shown.
        if (callback != null) {
            callback.onDenied(deniedPermissions);
        }
        if (doNotAskAgain) {
            // 权限被永久拒绝
            if (deniedPermissions.size() == 1 && (Manifest.permission.ACCESS_MEDIA_LOCATION.equals(deniedPermissions.get((0))))) {
                // 本次申请的单个危险权限为访问多媒体位置信息权限时，只做提示
                HToast.showToastRes(R.string.common_permission_media_location_hint_fail);
                // Returning here means a lone media-location denial never opens the settings
                // dialog.
                return;
            }
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            showManualSettingDialog(activity, allRequestPermissionSet, deniedPermissions, callback);
        } else if (deniedPermissions.size() == 1 && (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(deniedPermissions.get(0)))) {
            // getBackgroundPermissionOptionLabel exists from Android 11 (R), so it isn't queried
            // below that. An empty label falls back to the default string that fills the hint.
            String label;
            // 如果本次申请的单个危险权限为：后台位置权限
            String backgroundResultFormat;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                label = String.valueOf(activity.getPackageManager().getBackgroundPermissionOptionLabel());
            } else {
                label = null;
            }
            if (TextUtils.isEmpty(label)) {
                backgroundResultFormat = activity.getString(R.string.common_permission_background_default_option_label);
            } else {
                backgroundResultFormat = label;
            }
            // 提示用户一些必须要授予的权限，否则应用程序或者功能无法正常使用
            HToast.showToast(activity.getString(R.string.common_permission_background_location_fail_hint, backgroundResultFormat));
        } else if (deniedPermissions.size() == 1 && (Manifest.permission.BODY_SENSORS_BACKGROUND.equals(deniedPermissions.get(0)))) {
            // Same label choice as the background-location branch, used for the background
            // body-sensors hint.
            String label;
            // 如果本次申请的单个危险权限为：后台传感器权限
            String backgroundResultFormat;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                label = String.valueOf(activity.getPackageManager().getBackgroundPermissionOptionLabel());
            } else {
                label = null;
            }
            if (TextUtils.isEmpty(label)) {
                backgroundResultFormat = activity.getString(R.string.common_permission_background_default_option_label);
            } else {
                backgroundResultFormat = label;
            }
            // 提示用户一些必须要授予的权限，否则应用程序或者功能无法正常使用
            HToast.showToast(activity.getString(R.string.common_permission_background_sensors_fail_hint, backgroundResultFormat));
        } else {
            // Any other non-permanent denial names the denied permissions when
            // PermissionNameConvert finds names for them. Otherwise a generic hint is shown.
            ArrayList<String> permissionNameSet = PermissionNameConvert.getPermissionNames(activity, deniedPermissions);
            String deniedPermissionResultFormat;
            if (!permissionNameSet.isEmpty()) {
                deniedPermissionResultFormat = activity.getString(R.string.common_permission_fail_assign_hint, PermissionNameConvert.joinNames(activity, permissionNameSet));
            } else {
                deniedPermissionResultFormat = activity.getString(R.string.common_permission_fail_hint);
            }
            HToast.showToast(deniedPermissionResultFormat);
        }
    }

    /**
     * 显示设置界面对话框
     *
     * @param activity                Activity对象
     * @param allRequestPermissionSet 全部的权限
     * @param deniedPermissions       拒绝的权限
     * @param callback                权限请求回调接口
     */
    public final void showManualSettingDialog(Activity activity, ArrayList allRequestPermissionSet, ArrayList deniedPermissions, OnPermissionCallback callback) {
        // No dialog is built for a finishing or destroyed activity. This also covers the repeat
        // calls made from SettingsPageCallback.onDenied.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The message names the permissions still denied, or uses a generic text when no names are
        // found.
        ArrayList<String> permissionNameSet = PermissionNameConvert.getPermissionNames(activity, deniedPermissions);
        String deniedPermissionResultFormat;
        if (!permissionNameSet.isEmpty()) {
            deniedPermissionResultFormat = activity.getString(R.string.common_permission_manual_assign_fail_hint, PermissionNameConvert.joinNames(activity, permissionNameSet));
        } else {
            deniedPermissionResultFormat = activity.getString(R.string.common_permission_manual_fail_hint);
        }

        // Non-cancellable. The negative button only dismisses and sends nothing to the callback.
        // The positive button opens system settings for the denied permissions.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(deniedPermissionResultFormat)
                .setCancelable(false)
                .setNegativeButton(R.string.common_permission_denied, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.common_permission_goto_setting_page, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 跳转到系统权限设置页面
                        XXPermissions.startPermissionActivity(activity, deniedPermissions,
                                new SettingsPageCallback(activity, callback, PermissionInterceptor.this, allRequestPermissionSet));
                    }
                })
                .show();
    }

    // 从系统权限设置页面返回后的回调
    private static final class SettingsPageCallback implements OnPermissionPageCallback {

        public final PermissionInterceptor interceptor;
        public final OnPermissionCallback callback;
        /**
         * The full original request list, not only the denied ones. onGranted reports it and
         * onDenied rechecks it.
         */
        public final ArrayList permissionList;
        public final Activity activity;

        /**
         * Keeps the activity, callback and interceptor, so a settings result can reopen the dialog
         * with the same callback.
         */
        public SettingsPageCallback(Activity activity, OnPermissionCallback onPermissionCallback, PermissionInterceptor permissionInterceptor, ArrayList arrayList) {
            this.interceptor = permissionInterceptor;
            callback = onPermissionCallback;
            permissionList = arrayList;
            this.activity = activity;
        }

        @Override // com.hjq.permissions.OnPermissionPageCallback
        public final void onGranted() {
            // On return with everything granted, the callback gets the whole original list with
            // allGranted set to true.
            if (callback == null) {
                return;
            }
            callback.onGranted(permissionList, true);
        }

        @Override // com.hjq.permissions.OnPermissionPageCallback
        public final void onDenied() {
            // onDenied() recomputes the list with XXPermissions.getDenied and reopens the settings dialog. Each run
            // of onDenied() can show the dialog again, until its negative button is chosen.
            ArrayList<String> unGrantPermissionGroupList = XXPermissions.getDenied(activity, permissionList);

            interceptor.showManualSettingDialog(activity, permissionList, unGrantPermissionGroupList, callback);
        }
    }
}
