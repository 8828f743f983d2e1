/*
 * Decodes the Base64 payload of a data URI into a Bitmap.
 */
package com.dravator.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    /**
     * base64字符转化成Bitmap对象
     */
    public static Bitmap base64ToBitmap(String data) {
        try {
            // Takes the text after the first comma, as in data:image/png;base64,...; null input or
            // a missing comma throws, and the method returns null.
            byte[] decode = Base64.decode(data.split(",")[1], Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

}
