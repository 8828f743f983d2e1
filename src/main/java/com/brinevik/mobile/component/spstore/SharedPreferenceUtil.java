/*
 * Static facade over one ISharePreference that reads and writes string, boolean, int and long
 * values and removes one key or all data. init must run first with a non-null Context, which
 * builds the DBSharedPreference that every later call delegates to. Until then each method returns
 * a fallback without touching storage: false for writes, removals and boolean reads, null for
 * string reads, and 0 for int and long reads.
 */
package com.brinevik.mobile.component.spstore;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.configdb1.DBSharedPreference;

public class SharedPreferenceUtil {
    /**
     * Shared by all static methods; it stays null until init gets a non-null Context, and each
     * later successful init replaces it.
     */
    private static ISharePreference iSharePreference;

    public static void init(Context context) {
        // Logs true when the context is null, so an init that did nothing is visible in the log.
        Logs.d("SharedPreferenceUtil","context:"+(context==null));
        // A null context leaves any earlier instance in place rather than clearing it.
        if (context != null) {
            iSharePreference = new DBSharedPreference(context);
        }
    }
    /**
     * 删除指定key的值
     */
    public static  boolean removeData(String key){
        if(iSharePreference==null){
            return false ;
        }
        return iSharePreference.removeData(key);
    }
    /**
     * 删除所有数据
     */
    public static  boolean removeAllData(){
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference.removeAllData() ;
    }

    public static boolean setInfoToShared(String key, String value) {
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference. setInfoToShared( key,  value);
    }

    public static String getInfoFromShared(String key) {
        if(iSharePreference == null){
            return null ;
        }
        return iSharePreference.getInfoFromShared(key);
    }

    /**
     * Before init this returns null, not defaultValue.
     */
    public static String getInfoFromShared(String key, String defaultValue) {
        if(iSharePreference == null){
            return null ;
        }
        return iSharePreference.getInfoFromShared(key, defaultValue );
    }

    public static boolean setInfoToShared(String key, boolean value) {
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference.setInfoToShared(key, value);
    }

    /**
     * Before init the result is false whatever the default, so getInfoFromShared(k, true) gives
     * false.
     */
    public static boolean getInfoFromShared(String key, boolean defaultValue) {
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference.getInfoFromShared(key, defaultValue);
    }

    public static boolean setInfoToShared(String key, int value) {
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference.setInfoToShared(key, value);
    }

    /**
     * Before init this gives 0 regardless of defaultValue, and the long overload below does the
     * same.
     */
    public static int getInfoFromShared(String key, int defaultValue) {
        if(iSharePreference == null){
            return 0 ;
        }
        return iSharePreference.getInfoFromShared(key, defaultValue);
    }

    public static boolean setInfoToShared(String key, long value) {
        if(iSharePreference == null){
            return false ;
        }
        return iSharePreference.setInfoToShared(key, value);
    }

    public static long getInfoFromShared(String key, long defaultValue) {
        if(iSharePreference == null){
            return 0 ;
        }
        return iSharePreference.getInfoFromShared(key, defaultValue);
    }
}
