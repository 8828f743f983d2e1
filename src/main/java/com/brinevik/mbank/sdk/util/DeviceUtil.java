/*
 * Produces a device identifier that stays the same across calls and is kept both in private
 * preferences and in a file on external storage. getDeviceUUID checks an in-memory cache, then
 * preferences, then the file, and only when these give nothing uses the telephony device ID (API
 * 28 or lower with READ_PHONE_STATE) or else a random UUID. The settled value is copied to
 * whichever store lacks it, keeping both in step.
 */
package com.brinevik.mbank.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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

    /**
     * YT_DEVICE.SID文件在SDCard根目录下的 /.INSTALLATION/{applicationId}/ 中
     */
    private static final String saveFilePath = Environment.getExternalStorageDirectory() + "/.INSTALLATION";

    /**
     * Process-wide cache; empty means not yet resolved, and once set getDeviceUUID returns it
     * without touching storage.
     */
    private static String deviceId = "";


    private static File createFileControl(Context context){
        // One directory per application id under .INSTALLATION, so each app using this code gets
        // its own file.
        String path = saveFilePath + File.separator + AndroidUtil.getApplicationId(context);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir,"YT_DEVICE.SID");
    }
    private static String getDeviceIdFromSp(Context context){
        SharedPreferences pref = context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE);
        String id = pref.getString("YT_DEVICE_SID","");
        return id;
    }
    private static String getDeviceIdFormFile(Context context,File file)throws IOException{
        String id = "";
        // Without read permission, or on any read error, an empty id is returned, which callers
        // treat like a missing id.
        if(PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
            try {
                RandomAccessFile rf = new RandomAccessFile(file, "r");
                // Reads the whole file as bytes in the default charset, matching how
                // putDeviceIdToFile writes it.
                byte[] buff = new byte[(int) rf.length()];
                rf.readFully(buff);
                rf.close();
                id = new String(buff);
            }catch (Exception e){
                id = "";
            }
        }
        return id;
    }
    private static String getDeviceIdOrUUID(Context context){
        String deviceId = getDeviceId(context);
        if(TextUtils.isEmpty(deviceId)){
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }


    private static void putDeviceIdFromSp(Context context,String deviceId){
        SharedPreferences pref = context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE);
        pref.edit().putString("YT_DEVICE_SID",deviceId).commit();
    }
    private static void putDeviceIdToFile(Context context,File file,String deviceId)throws IOException{
        // Without write permission nothing is written and no error is raised; the id then lives
        // only in preferences.
        if(PermissionHelper.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            FileOutputStream fou = new FileOutputStream(file);
            fou.write(deviceId.getBytes());
            fou.close();
        }
    }

    private static String getDeviceId(final Context ctx) {
        String deviceId = "";
        // Any failure or empty result here gives empty, letting getDeviceIdOrUUID fall back to a
        // random UUID.
        if (Build.VERSION.SDK_INT <= 28) {//android.os.Build.VERSION_CODES.P
            if (PermissionHelper.isPermissionGranted(ctx, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) ctx
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                    if (!StringUtil.isEmpty(deviceId)) {
                        return deviceId;
                    }
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * Synchronized so concurrent first calls resolve and persist a single id instead of each
     * making its own UUID.
     */
    public synchronized static String getDeviceUUID(final Context context) {
        if (!TextUtils.isEmpty(deviceId)){
            return deviceId;
        }
        deviceId = getDeviceIdFromSp(context);
        if(TextUtils.isEmpty(deviceId)){
            File file = createFileControl(context);
            try {
                // No file: derive a fresh id and write it. Existing file: reuse its contents,
                // falling back to a fresh id if it is empty or unreadable.
                if(!file.exists()){
                    deviceId = getDeviceIdOrUUID(context);
                    putDeviceIdToFile(context, file,deviceId);
                }else {
                    deviceId = getDeviceIdFormFile(context,file);
                    if(TextUtils.isEmpty(deviceId)){
                        deviceId = getDeviceIdOrUUID(context);
                    }
                }
                putDeviceIdFromSp(context, deviceId);
            }catch (Exception e){
                // Storage failures on this path surface as unchecked exceptions; deviceId may
                // already be set, so a later call returns it.
                throw new RuntimeException(e);
            }
        } else{
            // Preferences already hold the id; it is copied to the file again, and failures here
            // are only logged.
            File file = createFileControl(context);
            try {
                putDeviceIdToFile(context, file,deviceId);
            } catch (IOException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
        return deviceId;
    }
}
