package com.dravator.basic.common.utils;

import android.content.Context;

/**
 * The app's resources by name, for those chosen at run time; 0 when there is none.
 */
public class ResourceUtil {

    /** An image of the app's mipmaps (its icon, "icon"). */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
