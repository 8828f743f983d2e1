/*
 * Lets a web page ask for a bank card scan through the JS bridge and sends the recognized card
 * details back to it. execute stores the page callback and request values in fields and makes sure
 * the camera and storage permissions are granted. It then registers the plugin with
 * H5PluginResultManager and starts BankCardActivity for a result. When that activity returns,
 * onResult reads the card fields, Base64-encodes the card image file, caches the details in
 * BankCardCache and sends them as JSON under the callback name the page gave. Because onResult
 * reads those fields, execute must run before it.
 */
package com.brinevik.mbank.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.bankcard.BankCardActivity;
import com.brinevik.mbank.sdk.cache.BankCardCache;
import com.brinevik.mbank.sdk.cache.BankCardVo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5银行卡扫描组件
 */
public class BankCardPlugin extends YTBasePlugin implements OnH5PluginResult {

    /**
     * Identifier returned by pluginName for this plugin.
     */
    private final String PLUGIN_NAME = "bankCardScan";
    /**
     * JS function name taken from the page's BankCardScanResult value; onResult sends the scan
     * result to the page under this name.
     */
    private String bankCardScanResult;
    /**
     * OverTime value from the request; onResult echoes it back as bankCardScanDuration, and no
     * scan time is measured here.
     */
    private long overtime;
    /**
     * Callback from the latest execute call; onResult calls it, so it must have been set first.
     */
    private WVJBResponseCallback wvjbResponseCallback;

    public BankCardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    private void startScanBankCard(long overtime, int direction) {
        Intent intent = new Intent(activity, BankCardActivity.class);
        intent.putExtra("extra_card_orientation", direction);
        // Registered before the activity starts, so it is already in the result manager when the
        // result arrives; onResult and the permission-denied path remove it again.
        H5PluginResultManager.getInstance().put(this);
        // Request code 1 is the only code onResult accepts.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        //页面传过来的回调函数
        this.wvjbResponseCallback = responseCallback;
        try {
            JSONObject data = new JSONObject(params);
            String orientation = data.optString("ScanDirection");
            // Missing keys give an empty string or 0 through optString and optLong, so a page that
            // omits BankCardScanResult gets its result under an empty name.
            bankCardScanResult = data.optString("BankCardScanResult");
            overtime = data.optLong("OverTime");
            // Example: ScanDirection "Crosswise" gives 2, which the existing comment marks as
            // landscape; any other value, including a missing one, keeps 1.
            int direction = 1;
            if (orientation.equals("Crosswise")) {
                //横屏
                direction = 2;
            }

            // The scan starts at once only when both permissions are already held; otherwise it
            // starts only after the user grants them.
            if (!PermissionHelper.isPermissionGranted(activity,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Copied into an effectively final local so the anonymous Runnable can capture it.
                int finalDirection = direction;
                PermissionHelper.runOnPermissionGranted(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                startScanBankCard(overtime, finalDirection);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastTools.showShort(activity, activity.getResources().getString(R.string.ocr_scan_permission_request_notice));
                                // Drops any registration of this plugin, so the result manager
                                // does not hold it after a denied request.
                                H5PluginResultManager.getInstance().remove(BankCardPlugin.this);
                            }
                        },
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                startScanBankCard(overtime, direction);
            }
        } catch (JSONException e) {
            // Malformed params JSON is only printed; no scan starts and the page gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's bytes as Base64, or null for an empty path or for any error while opening
     * or reading the file.
     */
    public String imageToBase64(String cardImagePath) {
        if (TextUtils.isEmpty(cardImagePath)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cardImagePath);
            // The buffer is sized from available(), and one read call fills it.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            String result = Base64Util.encode(bytes);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure path.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled scan, sends nothing to the page, but the plugin
        // still unregisters below.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String bankCardNumber = data.getStringExtra("extra_card_number");
            String bankCardName = data.getStringExtra("extra_bank_name");
            String bankCardId = data.getStringExtra("extra_bank_id");
            String bankCardName2 = data.getStringExtra("extra_card_name");
            String bankCardType = data.getStringExtra("extra_card_type");
            String bankCardImagePath = data.getStringExtra("extra_card_result_image");
            // Null when there is no path or the read failed; org.json's put drops a key whose
            // value is null, so bankCardImage is then absent from the JSON.
            String bankCardImageBase64 = imageToBase64(bankCardImagePath);
            BankCardVo bankCardVo = new BankCardVo();
            bankCardVo.setExtra_bank_name(bankCardName);
            bankCardVo.setExtra_card_number(bankCardNumber);
            bankCardVo.setExtra_card_type(bankCardType);
            bankCardVo.setExtra_card_result_image(bankCardImageBase64);
            // The cache receives bank name, card number, card type and the Base64 image.
            BankCardCache.setBankcardCache(bankCardVo);

            JSONObject bankCard = new JSONObject();
            try {
                bankCard.put("bankCardNumber", bankCardNumber);
                bankCard.put("bankCardName", bankCardName);
                // Duration is the request's OverTime turned into a string, for example 30 becomes
                // "30".
                bankCard.put("bankCardScanDuration", String.valueOf(overtime));
                bankCard.put("bankCardType", bankCardType);
                bankCard.put("bankCardImage", bankCardImageBase64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page receives the card JSON under the function name it sent in
            // BankCardScanResult.
            wvjbResponseCallback.onCallback(bankCardScanResult, bankCard);
        }
        // Runs for every result, so the plugin is unregistered once onResult has run.
        H5PluginResultManager.getInstance().remove(this);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
