/*
 * Scans an ID card for an H5 page by launching IdCardActivity and turning its result into a JSON
 * callback. execute maps the request's mode and side strings to integer extras, checks camera and
 * storage permission, then startScanIdCard registers this plugin with H5PluginResultManager and
 * starts the activity with request code 0. The manager hands the activity result to onResult.
 * onResult reads the front and/or back fields that match the stored scan side, fills both an
 * IdCardVo for IdCardCache and a JSON object for the page, and then deregisters the plugin.
 * Callback name, duration and side are kept in fields between the two calls.
 */
package com.brinevik.mbank.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.cache.IdCardCache;
import com.brinevik.mbank.sdk.cache.IdCardVo;
import com.brinevik.mbank.sdk.idcard.IdCardActivity;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:身份证OCR
 */
public class IdCardPlugin extends YTBasePlugin implements OnH5PluginResult {
    private final String PLUGIN_NAME = "idCardScan";
    /**
     * Set in execute and used in onResult, which runs after the scan activity returns.
     */
    private WVJBResponseCallback wvjbResponseCallback;
    /**
     * Name of the page's JS function that receives the scan result.
     */
    private String idCardScanResult;
    /**
     * Read with optInt, so a missing value gives 0; it is forwarded to the activity and echoed
     * back as idCardScanDuration.
     */
    private long overTime;
    /**
     * 1 front, 2 back, 0 both. onResult uses it to decide which result extras to read.
     */
    private int scanside;

    public IdCardPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
        super(activity, bridgeClient);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String param, WVJBResponseCallback wvjbResponseCallback) {
        this.wvjbResponseCallback = wvjbResponseCallback;
        try {
            JSONObject object = new JSONObject(param);
            idCardScanResult = object.optString("IdCardScanResult");
            overTime = object.optInt("OverTime");
            final int lackPercent = object.optInt("LackPercent");
            object.optString("ScanDirection");
            String scanmode = object.optString("ScanMode");
            String scanSide = object.optString("ScanSide");
            final int finalScan;
            // "ScanSingle" gives 1; "ScanDouble", an empty value or any other string gives 2.
            if (scanmode.equals("ScanSingle")) {
                finalScan = 1;
            } else if (scanmode.equals("ScanDouble")) {
                finalScan = 2;
            } else {
                finalScan = 2;
            }

            // "ScanFrontal" gives 1 and "ScanBack" gives 2; "ScanAuto" and any unrecognised value
            // both give 0, which makes onResult read both sides.
            if (scanSide.equals("ScanFrontal")) {
                scanside = 1;
            } else if (scanSide.equals("ScanBack")) {
                scanside = 2;
            } else if (scanSide.equals("ScanAuto")) {
                scanside = 0;
            } else {
                scanside=0;
            }

            // Both camera and external-storage read access are required. If the user refuses, a
            // toast is shown and the plugin is removed from the result manager, and no callback is
            // sent to the page.
            if (!PermissionHelper.isPermissionGranted(activity,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionHelper.runOnPermissionGranted(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                startScanIdCard(overTime, lackPercent, finalScan, scanside);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastTools.showShort(activity, activity.getResources().getString(R.string.ocr_scan_permission_request_notice));
                                H5PluginResultManager.getInstance().remove(IdCardPlugin.this);
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                startScanIdCard(overTime, lackPercent, finalScan, scanside);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startScanIdCard(long overTime, int lackPercent, int finalScan, int scanside) {

        Intent intent = new Intent(activity, IdCardActivity.class);
        intent.putExtra("overTime", overTime);
        intent.putExtra("lackPercent", lackPercent);
        intent.putExtra("extra_scan_mode", finalScan);
        intent.putExtra("extra_scan_side", scanside);
        // The value 255 is passed to the scan activity as-is.
        intent.putExtra("extra_key_require", 255);

        // Registration must happen before the launch so the result manager can route the activity
        // result to onResult; request code 0 is the value onResult checks.
        H5PluginResultManager.getInstance().put(IdCardPlugin.this);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it Base64-encoded. An
     * empty or null path returns null, and so does any read or encode exception; the stream is
     * closed in every case.
     */
    public String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //create a byte array
            data = new byte[is.available()];
            //read into byte array
            is.read(data);
            //convert byte array into base64 string
            result = Base64Util.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        JSONObject object;
        // Only RESULT_OK for request code 0 produces a callback. A cancelled or other result skips
        // straight to deregistration.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            object = new JSONObject();
            try {
                IdCardVo vo = new IdCardVo();
                // Back side, for side 2 or 0. The validity extra is split on "-", so a value "A-B"
                // gives A as the effect date and B as the expire date.
                if (scanside == 2||scanside == 0) {
                    String authority = data.getStringExtra("extra_authority");
                    String timelimit = data.getStringExtra("extra_timelimit");
                    String[] times = timelimit.split("-");
                    data.getStringExtra("extra_back_image_source");
                    String back_result_image = data.getStringExtra("extra_back_result_image");
                    String idCardBackImg = imageToBase64(back_result_image);
                    vo.setAuthority(authority);
                    vo.setIdCardEffectDate(times[0]);
                    vo.setIdCardExpireDate(times[1]);
                    vo.setIdCardBackImage(idCardBackImg);
                    IdCardCache.setIdcardCache(vo);
                    object.put("authority", authority);
                    object.put("idCardEffectDate", times[0]);
                    object.put("idCardExpireDate", times[1]);
                    object.put("idCardImage", idCardBackImg);
                    object.put("idCardScanDuration", String.valueOf(overTime));
                }
                // Front side, for side 1 or 0. With side 0 both blocks fill the same vo and JSON
                // object, so the front image replaces the back image under idCardImage, and the
                // cache is set twice with the same vo holding both sides.
                if (scanside == 1||scanside == 0) {
                    String name = data.getStringExtra("extra_name");
                    String sex = data.getStringExtra("extra_sex");
                    String nation = data.getStringExtra("extra_nation");
                    String birthday = data.getStringExtra("extra_birthday");
                    String address = data.getStringExtra("extra_address");
                    String number = data.getStringExtra("extra_number");
                    data.getStringExtra("extra_front_image_source");
                    String front_result_image = data.getStringExtra("extra_front_result_image");
                    String idCardFrontImg = imageToBase64(front_result_image);
                    data.getBooleanExtra("extra_is_only_name", false);
                    Bundle bundle = data.getExtras();
                    bundle.getParcelable("extra_name_rect");
                    bundle.getParcelable("extra_number_rect");
                    bundle.getParcelable("extra_photo_rect");
                    vo.setName(name);
                    vo.setGender(sex);
                    vo.setBirthDay(birthday);
                    vo.setNation(nation);
                    vo.setAddress(address);
                    vo.setIdCardNumber(number);
                    vo.setIdCardFrontImage(idCardFrontImg);
                    IdCardCache.setIdcardCache(vo);
                    object.put("name", name);
                    object.put("gender", sex);
                    object.put("nation", nation);
                    object.put("birthDay", birthday);
                    object.put("address", address);
                    object.put("idCardNumber", number);
                    object.put("idCardScanDuration", String.valueOf(overTime));
                    object.put("idCardImage", idCardFrontImg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put failed part-way, carrying whatever fields were added before the
            // error.
            wvjbResponseCallback.onCallback(idCardScanResult, object);
        }


        // Runs for every result, so this plugin stops receiving activity results after one scan.
        H5PluginResultManager.getInstance().remove(this);
    }
}
