/*
 * Assembles analytics events (app start, H5, login, logout, operation, network request) as JSON
 * records and passes them to an Uploader. Each public event method returns at once if the
 * analytics switch is off. Otherwise it builds the shared base record with buildBaseObject,
 * overwrites the "mt" code with its own, adds its event fields and calls upload. Exceptions raised
 * while building are logged, and the object built so far is still passed to upload; if
 * buildBaseObject itself throws, the reference stays null and upload sends nothing. All callers
 * share one lazily created instance, its Uploader and the static values in AnalyticsConfig.
 */
package com.brinevik.mobile.component.analytics.click;

import android.content.Context;
import android.os.Build;

import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *	描述：埋点打点
 * </pre>
 */
public class ClickTracker {
    /**
     * Because the class is a singleton, every event from every caller goes through this one
     * Uploader.
     */
    private Uploader uploader = new Uploader();
    /**
     * Builds the device, app and session fields common to every event. It sets "mt" to "6", which
     * each event method replaces (3, 1, 4, 2 or 7); onEventH5 keeps "6" unless the H5 JSON
     * supplies its own "mt". "stt" is START_TIME formatted as yyyyMMddHHmmss, and "rn" joins width
     * and height, for example "1080*2340".
     */
    private JSONObject buildBaseObject(Context context) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return new JSONObject().put("mvn", "1.0.2")
                .put("mt", "6").put("cct", "2").put("stt", sdf.format(AnalyticsConfig.START_TIME))
                .put("bc", AnalyticsConfig.BANK_CODE)
                .put("ci", AnalyticsConfig.CHANNEL_ID).put("si", AnalyticsConfig.START_ID)
                .put("dn", AndroidUtil.getDeviceUUID(context))
                .put("dm", Build.BRAND + " " + Build.MODEL)
                .put("sv", "Android " + Build.VERSION.RELEASE).put("bv", AndroidUtil.getAppVersion(context)).put("ia", AndroidUtil.getHostIP(context)).put("clt", "Android")
                .put("gps", AnalyticsConfig.getLocation())
                .put("ad", AnalyticsConfig.ADDRESS).put("rn", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
    }
    /**
     * Checks the switch again and skips a null object, which occurs when building failed early. A
     * non-empty type is stored as "cet"; a null type sends no "cet". Serialisation and posting
     * errors are logged and not rethrown.
     */
    private void upload(JSONObject jsonObject , String type) {
        if (YTAnalytics.getAnalyticsSwitch() && jsonObject != null) {
            try {
                if (!StringUtil.isEmpty(type)) {
                    jsonObject.put("cet", type);
                }
                String data = jsonObject.toString();
                Logs.i("behavior", data);
                uploader.postDataUpload(data);
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
    }
    /**
     * volatile makes a fully constructed instance visible to threads that read it in the unlocked
     * first check.
     */
    private volatile static ClickTracker instance = null;
    private ClickTracker() {}
    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * null check stops two racing threads from both creating one.
     */
    public static ClickTracker getInstance() {
        if (instance == null) {
            synchronized (ClickTracker.class) {
                if (instance == null) {
                    instance = new ClickTracker();
                }
            }
        }
        return instance;
    }

    public static void initAnalyticsCacheInfo(int maxFileCount, int maxCacheTime) {
        // The arguments are passed in the opposite order to this method's parameters: cache time
        // first, then file count.
        Uploader.initAnalyticsCacheInfo(maxCacheTime, maxFileCount);
    }

    /**
     * 应用启动
     */
    public void onEventAppStart(Context context) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = buildBaseObject(context);
            // "sdt" and "cld" are the milliseconds elapsed since START_TIME and since
            // CLI_LOAD_END_TIME. For example, a start value of 1000 and a current time of 4500
            // give "3500". "ij" is "1" when the device reports root.
            jsonObject.put("mt", "3").put("sdt", System.currentTimeMillis() - AnalyticsConfig.START_TIME + "").put("cld", System.currentTimeMillis() - AnalyticsConfig.CLI_LOAD_END_TIME + "").put("cn", AndroidUtil.getProvidersName(context)).put("nw", AndroidUtil.getNetworkType(context)).put("nwn", AndroidUtil.getWifiName(context))
                    .put("ij", (AndroidUtil.isSystemRoot() ? "1" : "0"));
            // When no flag is stored yet, the default is "Y". The flag is then set to "N" so that
            // only the first reported start carries ind=1.
            String status = SharedPreferenceUtil.getInfoFromShared("YT_APP_FIRST_START", "Y");
            if ("Y".equals(status)) {
                jsonObject.put("ind", "1");// 首次启动
                SharedPreferenceUtil.setInfoToShared("YT_APP_FIRST_START", "N");
            } else {
                jsonObject.put("ind", "0");// 非首次启动
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        upload(jsonObject, null);
    }

    /**
     * 上报H5埋点
     */
    public void onEventH5(Context context, String h5Json) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = buildBaseObject(context);
            jsonObject.put("sid", AnalyticsConfig.SESSION_ID).put("uid", AnalyticsConfig.USER_ID);
            if (!StringUtil.isEmpty(h5Json)) {
                // Malformed H5 JSON throws here and the exception is caught, so the base record
                // with sid and uid is still uploaded. Keys that match base fields, including "mt",
                // overwrite them.
                JSONObject h5JsonObject = new JSONObject(h5Json);
                Iterator<String> iterator = h5JsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // opt returns null only for a missing key, so JSON null values are still
                    // copied by putOpt.
                    Object obj = h5JsonObject.opt(key);
                    if (obj != null) {
                        jsonObject.putOpt(key, obj);
                    }
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        upload(jsonObject, null);
    }

    /**
     * 登陆
     */
    public void onEventLogin(Context context, String channelName, String lgs, String at, String type) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            jsonObject = buildBaseObject(context);
            // "lgt" is the current local time in yyyyMMddHHmmss format. "lgs" and "at" are passed
            // through exactly as the caller supplied them.
            jsonObject.put("mt", "1").put("sid", AnalyticsConfig.SESSION_ID).put("uid", AnalyticsConfig.USER_ID).put("cne", channelName).put("lgt", sdf.format(new Date())).put("lgs", lgs).put("at", at);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        // The caller's type becomes the "cet" field inside upload.
        upload(jsonObject, type);
    }

    /**
     * 登出
     */
    public void onEventLogout(Context context, String type) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            jsonObject = buildBaseObject(context);
            // "lot" records the logout moment in the same yyyyMMddHHmmss format.
            jsonObject.put("mt", "4").put("sid", AnalyticsConfig.SESSION_ID).put("uid", AnalyticsConfig.USER_ID).put("lot", sdf.format(new Date()));
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        upload(jsonObject, type);
    }

    /**
     * 操作事件
     */
    public void onEventOperate(Context context, Map<String, Object> params) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            jsonObject = buildBaseObject(context);
            jsonObject.put("mt", "2").put("sid", AnalyticsConfig.SESSION_ID).put("uid", AnalyticsConfig.USER_ID).put("ct", sdf.format(new Date()));
            // Caller parameters are written after the base fields and overwrite any field with the
            // same key. A null value removes that key from the object.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        upload(jsonObject, null);
    }

    /**
     * 网络请求事件
     */
    public void onEventRequest(Context context, String url, String rc, String pid, String ldt, String mid,
                               String type) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            // A null URL is sent as an empty string, and a query string is cut off, so
            // "/api/list?page=2" becomes "/api/list".
            if (url == null) {
                url = "";
            } else if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            jsonObject = buildBaseObject(context);
            // "ct" marks when the request event was recorded, not when the request was sent.
            jsonObject.put("mt", "7").put("sid", AnalyticsConfig.SESSION_ID).put("uid", AnalyticsConfig.USER_ID).put("url", url).put("rc", rc).put("pid", pid).put("ldt", ldt).put("mid", mid)
                   .put("ct",sdf.format(new Date()));
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        upload(jsonObject, type);
    }
}
