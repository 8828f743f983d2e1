/*
 * Static helpers that read facts about the app, the device and its network, each from the Context
 * or system API it is handed, with no shared state. Lookups that fail give fixed texts such as "",
 * "NONE" or "UNKNOWN" rather than throwing.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brinevik.mobile.biz.h5.util.DeviceUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the app, the device and its network, for requests and analytics.
 */
public class AndroidUtil {

    public static String getAppVersion(Context context) {
        try {
            // Looks up this app's own package with no flags; a NameNotFoundException gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceUUID(Context context) {
        return DeviceUtil.getDeviceUUID(context);
    }

    /** The mobile operator's name, "" when there is none. */
    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as "", so callers never
        // get null.
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "WIFI", "MOBILE", another connection type's name, or "NONE" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String name = info.getTypeName();
        // The type name is uppercased, so it compares with "WIFI" or "MOBILE" whatever its case; a
        // null name gives "UNKNOWN".
        return name == null ? "UNKNOWN" : name.toUpperCase();
    }

    /** The name of the Wi-Fi network the device is on, "" when none. */
    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The SSID can come wrapped in double quotes; every quote character is removed, so "Home"
        // with quotes becomes Home.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /** The device's first non-loopback IPv4 address, "" when it has none. */
    public static String getHostIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces or their addresses gives "".
            return "";
        }
        return "";
    }

    /** True when an su binary is on the device. */
    public static boolean isSystemRoot() {
        // Stops at the first folder holding a file named su; only its existence is tested.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
