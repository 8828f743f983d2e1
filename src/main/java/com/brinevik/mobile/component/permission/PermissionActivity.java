/*
 * Runs a runtime permission request as its own activity, started through
 * requestPermissionForActivity, which packs the permission list, optional rationale text, caller
 * hash, request code and must-grant flag into intent extras. onCreate reads these and calls
 * requestNextPermissions, which asks the system only when something is still ungranted. Both the
 * system result callback and the return from the app settings screen re-enter checkPermissions.
 * That check finishes with success, shows a rationale or settings dialog, or finishes with
 * failure. Each result is posted on the default EventBus as a PermissonResultEvent carrying the
 * request code, a result code and the caller hash, and then the activity finishes.
 */
package com.brinevik.mobile.component.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限请求
 */
public final class PermissionActivity extends Activity {

    /**
     * These result codes are placed in the posted event, and callers compare against them to tell
     * success from failure.
     */
    public static final int RESULT_CODE_PERMISSIONS_SUCC = 2433;
    public static final int RESULT_CODE_PERMISSIONS_FAIL = 2434;

    public static final String KEY_PERMISSIONS_REQUEST_CODE = "KEY_PERMISSIONS_REQUEST_CODE";
    /**
     * Starts as the full requested list; both dialogs replace it with the subset they were shown,
     * so later checks judge success on that subset alone.
     */
    private String[] permissions;
    private String description;
    /**
     * Snapshot of the permissions still ungranted when requestNextPermissions last ran;
     * checkPermissions sorts denials using this list rather than permissions.
     */
    private String[] pendingPermissions;
    /**
     * Returned unchanged in every result event so a listener can tell whether the event answers
     * its own request; it is 0 when the extra is absent.
     */
    private int callerHash;
    private int requestCode;
    /**
     * When true, a permanently denied permission leads to the settings dialog instead of an
     * immediate failure.
     */
    private boolean mustGrant;

    private YTAlertDialog alertDialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static void requestPermissionForActivity(Context context, boolean isMust, int requestCode,
                                                    String[] permissions, String desc, final int hashCode) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("KEY_PERMISSIONS_LIST", permissions);
        intent.putExtra("KEY_PERMISSIONS_DESC", desc);
        intent.putExtra("KEY_PERMISSIONS_HASHCODE", hashCode);
        intent.putExtra(KEY_PERMISSIONS_REQUEST_CODE, requestCode);
        intent.putExtra("KEY_PERMISSIONS_MUST", isMust);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to open the app details settings screen, so returning
        // from there re-evaluates grants whatever the result code, since the user may have changed
        // them by hand.
        if (requestCode == 1) {
            checkPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Success is reported before any extras are read, so this event carries request code 0 and
        // hash 0.
        if (intent == null) {
            finishWithSuccess();
            return;
        }
        permissions = intent.getStringArrayExtra("KEY_PERMISSIONS_LIST");
        if (permissions == null || permissions.length <= 0) {
            finishWithSuccess();
            return;
        }

        description = intent.getStringExtra("KEY_PERMISSIONS_DESC");
        callerHash = intent.getIntExtra("KEY_PERMISSIONS_HASHCODE", 0);
        // A missing request code defaults to 1.
        requestCode = intent.getIntExtra(KEY_PERMISSIONS_REQUEST_CODE, 1);
        mustGrant = intent.getBooleanExtra("KEY_PERMISSIONS_MUST", false);

        requestNextPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed and never reach the default handler, so the back key cannot
        // close this screen; other keys behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system's request code and grant array are ignored; checkPermissions queries the
        // current grant state again instead.
        checkPermissions();
    }

    /**
     * 获取未授权的权限
     */
    private List<String> getUngrantedPermissions(String... permissions) {
        List<String> list = new ArrayList<>(1);
        // Checks each permission on its own, so the list holds exactly the ungranted ones; for
        // example, with CAMERA granted and RECORD_AUDIO not, the result is just RECORD_AUDIO.
        for (String permission : permissions) {
            String[] item = new String[1];
            item[0] = permission;
            if (!hasPermissions(this, item)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 过滤不再显示申请理由的权限
     */
    @RequiresApi
    private List<String> filterPermanentlyDenied(String... permissions) {
        List<String> list = new ArrayList<>(1);
        for (String permission : permissions) {
            // Keeps permissions for which shouldShowRequestPermissionRationale is false;
            // checkPermissions calls this after a request round and treats such denials as
            // permanent.
            if (!shouldShowRequestPermissionRationale(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    @RequiresApi
    private List<String> filterRationaleNeeded(String... permissions) {
        List<String> list = new ArrayList<>(1);
        for (String permission : permissions) {
            // The complementary filter keeps permissions the system still wants a rationale shown
            // for.
            if (shouldShowRequestPermissionRationale(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    @TargetApi(23)
    private void requestNextPermissions() {
        if (permissions != null) {
            List<String> requestList = getUngrantedPermissions(permissions);
            pendingPermissions = requestList.toArray(new String[requestList.size()]);
            if (pendingPermissions.length > 0) {
                // The non-empty check only decides whether to ask; 2432 is the request code handed
                // to the system, and onRequestPermissionsResult does not check it.
                requestPermissions(permissions, 2432);
            } else {
                // Everything is already granted, so evaluation goes straight to the success path.
                checkPermissions();
            }
        } else {
            finish();
        }
    }

    @TargetApi(23)
    private void checkPermissions() {

        // Check for Rationale Option
        List<String> ungranted = getUngrantedPermissions(permissions);
        // Success is judged on the current permissions array, not the pending snapshot, so after a
        // dialog has narrowed permissions only that subset must be granted.
        if (ungranted.isEmpty()) {
            finishWithSuccess();
            return;
        }

        List<String> rationale = filterRationaleNeeded(pendingPermissions);
        // Rationale takes precedence: if any pending permission can still be asked for, the dialog
        // offers another round for every ungranted one, even when others are permanently blocked.
        if (!rationale.isEmpty()) {
            showRationaleDialog(ungranted);
            return;
        } else {

            // Check for permanently denied permissions
            List<String> permanentlyDenied = filterPermanentlyDenied(pendingPermissions);

            // For example, with one pending permission blocked, mustGrant false reports
            // RESULT_CODE_PERMISSIONS_FAIL at once, while mustGrant true sends the user toward
            // settings.
            if (!permanentlyDenied.isEmpty()) {
                if (mustGrant) {
                    showSettingsDialog(permanentlyDenied);
                    return;
                } else {
                    finishWithFailure(permanentlyDenied);
                    return;

                }
            } else {

                // Finish task as success
                finishWithSuccess();
            }
        }
    }

    private void finishWithSuccess() {
        EventBus.getDefault().post(new PermissonResultEvent(requestCode, RESULT_CODE_PERMISSIONS_SUCC, callerHash));
        finish();
    }

    private void finishWithFailure(List<String> deniedPermission) {
        // The denied list is accepted but not put into the event, so the caller learns only the
        // failure code.
        EventBus.getDefault().post(new PermissonResultEvent(requestCode, RESULT_CODE_PERMISSIONS_FAIL, callerHash));
        finish();
    }

    private void showSettingsDialog(final List<String> retryPermissions) {
        // The message lists readable names of the blocked permissions, one per line, produced by
        // Permission.transformText.
        String message = getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(this, retryPermissions)));
        // Narrows permissions to the blocked ones, so after returning from settings
        // checkPermissions judges success on these alone.
        permissions = retryPermissions.toArray(new String[retryPermissions.size()]);

        // A single dialog instance is reused across rounds and dismissed in onDestroy.
        if (alertDialog == null) {
            alertDialog = new YTAlertDialog(this);
        }
        // Not cancelable, so neither back nor a touch outside dismisses it without a button
        // choice.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.title_dialog);
        alertDialog.setMessage(message)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Request code 1 matches the check in onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }).setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithFailure(retryPermissions);
                    }
                }).show();
    }

    private void showRationaleDialog(final List<String> retryPermissions) {
        // A caller-supplied description replaces the generated list whenever it is not blank.
        String message = StringUtil.isBlank(description)? getString(R.string.message_permission_rationale,
                TextUtils.join("\n", Permission.transformText(this, retryPermissions))) :
                description;
        permissions = retryPermissions.toArray(new String[retryPermissions.size()]);
        if (alertDialog == null) {
            alertDialog = new YTAlertDialog(this);
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.title_dialog);
        alertDialog.setMessage(message)
                .setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Granting loops back into a fresh request round over the narrowed
                        // permissions array, which checkPermissions evaluates again afterwards.
                        requestNextPermissions();
                    }
                }).setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithFailure(retryPermissions);
                    }
                }).show();

    }
}
