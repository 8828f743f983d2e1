/*
 * Runs a face liveness check for an H5 page, then reports the result back through the JS bridge.
 * execute parses the request, initialises the face library and checks camera permission; when
 * access is granted it calls startHuiYanFaceLive. The check reports back asynchronously: success
 * sends a JSON payload to the page-supplied success callback name, and every failure path goes
 * through sendFailCallback to the failure name. The response callback and both callback names are
 * kept in fields, so each execute call replaces them and only the latest request receives results.
 */
package com.brinevik.mbank.sdk.plugin;

import android.Manifest;
import android.app.Activity;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.ZjnxApp;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.zjrc.mfs.face_lib.entity.HuiYanLiveResultVo;
import com.zjrc.mfs.face_lib.utils.HuiyanFaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 慧眼活体
 */
public class HuiYanFacePlugin extends YTBasePlugin {
    /**
     * Identifier returned by pluginName for this plugin.
     */
    private final String PLUGIN_NAME = "huiYanAuthLive";

    /**
     * Kept from the latest execute call because the liveness result arrives later, outside
     * execute, in the anonymous callback.
     */
    private WVJBResponseCallback wvjbResponseCallback;
    /**
     * Names of the page's JS functions, passed as the first argument to onCallback; optString
     * leaves them as "" when the request omits them.
     */
    private String successCallback;
    private String failCallback;

    public HuiYanFacePlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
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
            // optBoolean yields false and optString yields "" for absent keys, so a bare "{}"
            // request still proceeds with defaults.
            final boolean isEncrypt = object.optBoolean("isEncrypt");
            final boolean isRecordVideo = object.optBoolean("isRecordVideo");
            final String extraInfo = object.optString("info");
            final String requestId = object.optString("requestId");
            successCallback = object.optString("successCallback");
            failCallback = object.optString("failCallback");

            // 初始化腾讯人脸识别
            HuiyanFaceUtils.initTencentFace(ZjnxApp.getContext());
            // When camera access is missing, the first runnable starts the check once it is
            // granted, and the second reports a permission error to the failure callback.
            if (!PermissionHelper.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
                PermissionHelper.runOnPermissionGranted(activity, new Runnable() {
                    @Override
                    public void run() {
                        startHuiYanFaceLive(requestId, extraInfo, isEncrypt, isRecordVideo);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        sendFailCallback("ZJRC_SDK_HUIYAN_CAMERA_ERROR", activity.getResources().getString(R.string.txt_error_permission));
                    }
                }, Manifest.permission.CAMERA);
            } else {
                startHuiYanFaceLive(requestId, extraInfo, isEncrypt, isRecordVideo);
            }
        } catch (Exception e) {
            Logs.e("huiYanAuthLive", e.getMessage());
            sendFailCallback("ZJRC_SDK_HUIYAN_ERROR", e.getMessage());
        }
    }

    private void startHuiYanFaceLive(String requestId, String extraInfo, boolean isEncrypt, boolean isRecordVideo) {
        // A fresh utility instance starts the check; control returns immediately and the outcome
        // arrives through onFailure or onSuccess.
        HuiyanFaceUtils.newInstance().startHuiyanFace(activity, requestId, extraInfo, isEncrypt, new HuiyanFaceUtils.IHuiYanAuthCallback() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                // 释放资源
                HuiyanFaceUtils.newInstance().release();
                // Resources are released before the page is told, so the failure report is the
                // last step.
                sendFailCallback(errCode, errMsg);
            }

            @Override
            public void onSuccess(HuiYanLiveResultVo resultVo, String good) {
                Logs.e("huiYanAuthLive", "onSuccess");
                try {
                    JSONObject object = new JSONObject();
                    object.put("extraInfo", resultVo.extraInfo);
                    object.put("sign", resultVo.sign);
                    // Every success payload carries the fixed platform value "2" alongside the
                    // library's result fields.
                    object.put("platform", "2");
                    object.put("liveData", resultVo.liveData);
                    object.put("streamRiskData", resultVo.streamRiskData);
                    // The requestId from the original request is echoed back so the page can match
                    // the response to its call.
                    object.put("requestId", requestId);
                    // 成功返回对象
                    wvjbResponseCallback.onCallback(successCallback, object);

                    // 释放资源
                    HuiyanFaceUtils.newInstance().release();
                } catch (JSONException e) {
                    // On a JSON error the failure is only logged; neither callback reaches the
                    // page and release is skipped.
                    Logs.e("huiYanAuthLive", "onSuccess：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 失败返回对象
     *
     * @param errCode h5ErrorCode
     * @param errMsg  sdk错误信息
     */
    private void sendFailCallback(String errCode, String errMsg) {
        // Wraps errCode and errMsg in one JSON object and sends it to the page-supplied failure
        // callback name.
        try {
            JSONObject object = new JSONObject();
            object.put("errCode", errCode);
            object.put("errMsg", errMsg);
            // 失败返回对象
            wvjbResponseCallback.onCallback(failCallback, object);
            Logs.e("huiYanAuthLive", "onFailure errCode：" + errCode + " errMsg:" + errMsg);

        } catch (JSONException e) {
            Logs.e("huiYanAuthLive", e.getMessage());
        }
    }
}
