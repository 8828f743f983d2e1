/*
 * Starts navigation to a latitude and longitude in one of two map apps through their URI schemes.
 * When PackageUtils.isAvailable reports the app missing, it opens the app's store page instead.
 */
package com.dravator.client.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class MapUtils {

    public static final String BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String GAODE_MAP = "com.autonavi.minimap";

    /**
     * 打开百度地图
     *
     * @param targetLat 纬度
     * @param targetLng 经度
     */
    public static void openBaiduMap(FragmentActivity act, double targetLat, double targetLng) {
        if (PackageUtils.isAvailable(act, BAIDU_MAP)) {
            Intent intent = new Intent();
            // The location parameter is latitude then longitude joined by a comma, and src carries
            // the app name from PackageUtils.getAppName.
            intent.setData(Uri.parse(String.format("baidumap://map/navi?location=%s&src=andr.example.%s", targetLat + "," + targetLng, PackageUtils.getAppName(act))));
            act.startActivity(intent);
        } else {
            skipMarket(act, BAIDU_MAP);
        }
    }

    /**
     * 打开高德导航
     *
     * @param targetLat 纬度
     * @param targetLng 经度
     */
    public static void openGaoDeMap(FragmentActivity act, double targetLat, double targetLng) {
        if (PackageUtils.isAvailable(act, GAODE_MAP)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            // Only the destination fields dlat and dlon are filled; all start fields are left
            // empty.
            String uri = String.format("amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat=%s&dlon=%s&dname=&dev=0&t=0", targetLat, targetLng);
            intent.setData(Uri.parse(uri));
            act.startActivity(intent);
        } else {
            skipMarket(act, GAODE_MAP);
        }

    }

    /**
     * 前往对应市场下载
     *
     * @param packageName 包名
     */
    public static void skipMarket(FragmentActivity act, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles the market URI, the method returns without doing anything.
        if (it.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(it);
        }
    }

}
