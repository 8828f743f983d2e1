/*
 * Builds an identifier string for the device from a UUID with its dashes removed.
 */
package com.dravator.client.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AppIdUtils {

    public static String getAppId(Context context) {

        try {
            String encodedKey = "";

            if (TextUtils.isEmpty(encodedKey)) {
                // Fallback order is a name-based UUID from ANDROID_ID, then one from the device ID
                // if READ_PHONE_STATE is granted, and last a random UUID, which differs on every
                // call.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (!TextUtils.isEmpty(androidId)) {

                    final UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                    encodedKey = uuid.toString();

                } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        final UUID uuid = UUID.nameUUIDFromBytes(imei.getBytes(StandardCharsets.UTF_8));
                        encodedKey = uuid.toString();
                    }
                }

                if (TextUtils.isEmpty(encodedKey)) {
                    encodedKey = UUID.randomUUID().toString();
                }
            }

            // A 36-character UUID loses its four dashes, leaving 32 hex characters.
            return encodedKey.replace("-", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
