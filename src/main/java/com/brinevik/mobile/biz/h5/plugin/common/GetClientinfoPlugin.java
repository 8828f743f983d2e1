/*
 * Collects device, network and location details for an H5 page and returns them as one JSON
 * object. The object goes through the response callback under the function name given in
 * DeviceInfoCallBack. execute stores the callback and name, then showGPSContacts checks GPS: if it
 * is on, getLocation reads the last known position once the location permissions are granted. If
 * GPS is off, the plugin registers with H5PluginResultManager and opens the system location
 * settings, and onResult rechecks when that screen returns. The shown paths end in updateView,
 * which builds the JSON with blank coordinates when no location is available and sends it.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinevik.mobile.biz.h5.plugin.util.LocationUtil;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.biz.h5.sdk.ZjnxConfig;
import com.brinevik.mobile.biz.h5.util.DeviceUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class GetClientinfoPlugin extends YTBasePlugin implements OnH5PluginResult {
    //版本字段
    private String SDK_VERSION = "private_cloud_sdk 2.0.0";

    /**
     * Page-side function name that updateView passes with the result; replaced on each execute.
     */
    private String callback;
    private LocationManager locationManager;
    /**
     * Kept from execute because the result is sent later, from permission, listener and
     * activity-result callbacks.
     */
    private WVJBResponseCallback wvjbResponseCallback;
    private final String TAG = "GetClientinfoPlugin";
    private final String PLUGIN_NAME = "deviceInfo";
    /**
     * Request code for the location settings screen; onResult acts only on this code.
     */
    private static final int PRIVATE_CODE = 1315;
    /**
     * Provider chosen by LocationUtil in getLocation; an empty value means no usable provider and
     * leads to blank coordinates.
     */
    String bestProvider;

    public GetClientinfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback cb) {
        wvjbResponseCallback = cb;
        // Records the SDK version in the shared config before parsing, so it is set even when the
        // params fail to parse.
        ZjnxConfig.getInstance().setSDKVERSION(SDK_VERSION);
        try {
            JSONObject json = new JSONObject(params);
            callback = json.optString("DeviceInfoCallBack");
            showGPSContacts();
        } catch (JSONException e) {
            // Invalid params end here, with no location check and no callback to the page.
            Logs.e(TAG, pluginName() + ":" + e.getMessage());
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }


    /**
     * 检查GPS是否打开
     */
    public void showGPSContacts() {

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启，如果没有则开启
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            getLocation();
        } else {
            Toast.makeText(activity, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Registered before the settings screen starts so H5PluginResultManager can route its
            // result to onResult.
            H5PluginResultManager.getInstance().put(this);
            activity.startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    /**
     * 获取经纬度，和一些信息
     */
    public LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            // Requests both location permissions when coarse is missing, but reads the last known
            // location right away without waiting for the answer.
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            // 获取设备上最新的位置
            Location location = locationManager.getLastKnownLocation(provider);
            updateView(location);
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            // Sends the device info with blank coordinates.
            updateView(null);
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {

            // 显示位置信息
            updateView(location);
        }

    };

    private void getLocation() {
        // The first Runnable looks up a location; the second reports blank coordinates through
        // updateView(null).
        PermissionHelper.runOnPermissionGranted(activity, new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                // Both permissions are checked again inside the Runnable; if either is missing,
                // this path sends nothing.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    bestProvider = LocationUtil.getLocationProvider(activity);
                    if (TextUtils.isEmpty(bestProvider)) {
                        updateView(null);
                        return;
                    }
                    // Uses the last cached fix and does not wait for a new one, so the result may
                    // be null, which updateView treats as no location.
                    Location location = locationManager.getLastKnownLocation(bestProvider);
                    updateView(location);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateView(null);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 将设备信息存入json格式数据中
     *
     * @param location
     */
    public void updateView(Location location) {
        String Longitude = "";//经度
        String Latitude = "";//纬度
        // Without a location both coordinates stay empty strings, so updateView(null) sends X_LINE
        // and Y_LINE as "".
        if (location != null) {
            Longitude = String.valueOf(location.getLongitude());
            Latitude = String.valueOf(location.getLatitude());
        }
        JSONObject data = new JSONObject();
        try {
            data.put("CLIENT_OS", "A");

            data.put("sdk_version", SDK_VERSION);
            data.put("deviceName", Build.MODEL);
            data.put("systemPlatform", "android");
            data.put("deviceBundleId", activity.getApplicationContext().getPackageName());
            data.put("systemVersion", AndroidUtil.getOSVersion(activity));
            data.put("deviceModel", android.os.Build.BRAND);
            // An error while reading the device UUID only leaves deviceNumber out of the result;
            // dashes are removed from the value that is sent.
            try {
                data.put("deviceNumber", DeviceUtil.getDeviceUUID(activity).replace("-", ""));
            } catch (Throwable throwable) {
            }
            // X_LINE carries latitude and Y_LINE carries longitude.
            data.put("X_LINE", Latitude);//手机竖坐标
            data.put("Y_LINE", Longitude);//手机横坐标
            // getIpAddress returns an empty string when no suitable address is found, so the key
            // is always present.
            data.put("ipAddress", getIpAddress());//IP地址
            data.put("provName", "");
            data.put("cityName", "");
            data.put("townName", "");
            data.put("organName", "");
            data.put("organCode", "");
            data.put("isJailbreak", AndroidUtil.isSystemRoot());
        } catch (JSONException e) {
            // A JSONException in this first group returns without any callback, so the page gets
            // no result.
            e.printStackTrace();
            return;
        }

        // MAC address and network type are optional: a failure here is logged and the result is
        // still sent without them.
        try {
            data.put("getMacAddress", getLocalMacAddressFromIp(activity));
            data.put("internetState", AndroidUtil.getNetworkType(activity));
        } catch (Exception e) {
            Logs.e("deviceInfo", e.getMessage());
        }
        try {
            data.put("timeStamp", "" + System.currentTimeMillis());
            data.put("screenWidth", getScreenWidth());
            data.put("screenHeight", getScreenHeight());
            // The app's third-party scheme is URL-encoded before it goes to the page.
            data.put("URLScheme", URLEncoder.encode(ZjnxConfig.getInstance().getThirdScheme()));
            // The only place the page receives the device info; a JSONException from the fields
            // above it skips this send.
            wvjbResponseCallback.onCallback(callback, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字节转化为16进制数
     *
     * @param b
     * @return
     */
    public static String byte2hex(byte[] b) {
        // Turns each byte into two lowercase hex digits, padding values under 16 with a leading 0,
        // so {0x0A, 0xFF} gives "0aff".
        StringBuffer sb = new StringBuffer(b.length);
        String sTmp;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff" and not
            // "ffffffff".
            sTmp = Integer.toHexString(0xFF & b[i]);
            if (sTmp.length() == 1) {
                sb.append("0");
                sb.append(sTmp);
            } else {
                sb.append(sTmp);
            }
        }
        return sb.toString();
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    private int getScreenHeight() {
        Point point = new Point();
        // Both screen helpers read the default display's size in pixels into a Point.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }


    /**
     * Resolves the app label from the package's labelRes; any failure, such as a missing resource,
     * returns null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 取设置的IP
     *
     * @return
     */
    public static String getIpAddress() {
        // Returns the first address on any interface that is neither loopback nor link-local, in
        // the order the system lists them, which may be IPv4 or IPv6. No match, or a
        // SocketException, gives an empty string.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    inetAddress.getHostAddress();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the interface that owns getHostIp's address and hex-encodes its hardware address, so
     * six bytes become 12 hex characters. Any failure, including no matching interface, returns an
     * empty string.
     */
    public static String getLocalMacAddressFromIp(Context context) {
        try {
            byte[] mac;
            //取当前IP所在网络接口的硬件地址
            NetworkInterface netInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(getHostIp(context)));
            mac = netInterface.getHardwareAddress();
            return byte2hex(mac);
        } catch (Exception e) {

        }
        return "";
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    /**
     * On mobile data, returns the first non-loopback IPv6 address found. On Wi-Fi, returns the
     * IPv4 address from WifiInfo. With no connected network or another network type, returns null.
     */
    public static String getHostIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet6Address) {
                                    String hostAddress = inetAddress.getHostAddress();
                                    // 去掉作用域后缀（如 %rmnet0），没有时原样返回
                                    int scopeIndex = hostAddress.indexOf("%");
                                    return scopeIndex < 0 ? hostAddress : hostAddress.substring(0, scopeIndex);
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only the settings screen's result reruns the GPS check, which goes on to getLocation, or
        // opens settings again if GPS is still off.
        if (requestCode == PRIVATE_CODE) {
            showGPSContacts();
        }
        H5PluginResultManager.getInstance().remove(this);
    }

}
