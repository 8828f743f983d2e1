/*
 * Produces a device identifier that stays stable across calls and, where storage allows, across
 * reinstalls. getDeviceUUID looks first in a static cache, then in SharedPreferences, then in a
 * file under a hidden external-storage folder per application id. If none holds a value, it uses
 * the telephony device id or a random UUID and writes it back to the preferences and the file.
 * File reads and writes only happen when READ_PHONE_STATE is granted.
 */
package com.brinevik.mobile.biz.h5.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();
    /**
     * Evaluated once at class load from the external storage root.
     */
    private static final String saveFilePath = Environment.getExternalStorageDirectory() + "/.INSTALLATION";
    private static String deviceId = "";

    /**
     * Creates the per-application directory if needed but not the file itself; callers check
     * exists() to learn whether an id was saved.
     */
    private static File createFileControl(Context context) {
        File file = new File(saveFilePath + File.separator + AndroidUtil.getApplicationId(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, "YT_DEVICE.SID");
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private static String getDeviceId(Context context) {
        String deviceId = "";
        // Only API 28 and below are queried; newer versions fall through with an empty string.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (!StringUtil.isEmpty(tm.getDeviceId())) {
                        deviceId = tm.getDeviceId();
                    }
                } catch (Exception e) {
                    //ignore
                }
            } else {
                return deviceId;
            }
        } else
            return deviceId;
        return deviceId;
    }


    /**
     * Reads the whole file as bytes in the platform charset, matching putDeviceIdToFile; no
     * permission or any read error yields an empty string.
     */
    private static String getDeviceIdFormFile(Context context, File deviceFile) throws IOException {
        String deviceId = "";
        if (PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(deviceFile, "r");
                byte[] bytes = new byte[(int) randomAccessFile.length()];
                randomAccessFile.readFully(bytes);
                randomAccessFile.close();
                deviceId = new String(bytes);
            } catch (Exception e) {
                //ignore
            }
        } else {
            return deviceId;
        }
        return deviceId;
    }

    private static String getDeviceIdFromSp(Context context) {
        return context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE).getString("YT_DEVICE_SID", "");
    }

    @Nullable
    private static String getDeviceIdOrUUID(Context context) {
        // Without the permission this returns null rather than a UUID, so nothing is persisted to
        // the file and a later call tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String deviceId = getDeviceId(context);
            return TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId;
        }
        return null;
    }

    public synchronized static String getDeviceUUID(final Context context) {
        // The static cache makes every call after a successful one return without touching
        // storage.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdFromSp(context);
            if (TextUtils.isEmpty(deviceId)) {
                File deviceFile = createFileControl(context);
                try {
                    // No saved file means a first run: generate an id and store it in both places.
                    if (!deviceFile.exists()) {
                        deviceId = getDeviceIdOrUUID(context);
                        putDeviceIdFromSp(context, deviceId);
                        putDeviceIdToFile(context, deviceFile, deviceId);
                    } else {
                        // An existing but empty or unreadable file falls back to a new id, which
                        // is then saved only to preferences below.
                        deviceId = getDeviceIdFormFile(context, deviceFile);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getDeviceIdOrUUID(context);
                        }
                    }
                    putDeviceIdFromSp(context, deviceId);
                } catch (Exception e) {
                    // Errors are only logged; deviceId keeps whatever was assigned before the
                    // failure.
                    Logs.e(TAG, e.getMessage());
                }
            } else {
                try {
                    // Preferences had a value, so rewrite the file to restore it if it was
                    // removed.
                    putDeviceIdToFile(context, createFileControl(context), deviceId);
                } catch (IOException e) {
                    Logs.e(TAG, e.getMessage(), e);
                }
            }
        }
        return deviceId;
    }

    private static void putDeviceIdFromSp(final Context context, String deviceId) {
        // commit writes synchronously, so the value is on disk before getDeviceUUID returns.
        context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE)
                .edit().putString("YT_DEVICE_SID", deviceId).commit();
    }

    private static void putDeviceIdToFile(final Context context, File deviceFile, String deviceId) throws IOException {
        if (PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            // Overwrites any existing file content with the new id.
            FileOutputStream fout = new FileOutputStream(deviceFile);
            fout.write(deviceId.getBytes());
            fout.close();
        } else {
            return;
        }
    }
}
