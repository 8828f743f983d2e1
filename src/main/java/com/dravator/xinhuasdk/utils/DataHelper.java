/*
 * Holds one EncryptedPreferences for the process, created on the first init.
 */
package com.dravator.xinhuasdk.utils;

import android.content.Context;

/**
 * The SDK's stored settings.
 */
public class DataHelper {

    public static EncryptedPreferences preferences;

    public static void init(Context context) {
        // Later calls keep the first instance. Using the application context keeps the stored
        // object from holding an activity.
        if (preferences == null) {
            preferences = new EncryptedPreferences(context.getApplicationContext());
        }
    }
}
