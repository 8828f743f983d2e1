/*
 * Chrome client for WebViewActivity that routes each file-chooser or camera request either to a
 * face-verification flow or to a generic file picker. For pages that WBH5FaceVerifySDK accepts, it
 * keeps the WebView, callbacks and params, then asks the activity for camera permission. The
 * activity later calls enterTrtcFaceVerify or enterOldModeFaceVerify, which read those stored
 * fields. For other pages it opens an ACTION_GET_CONTENT chooser with request code 10000.
 * WebViewActivity forwards every activity result to uploadData, which hands the picked Uri to
 * whichever callback is pending and then clears it.
 */
package com.brinevik.mobile.biz.h5.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.brinevik.mobile.biz.h5.util.WBH5FaceVerifySDK;
import com.brinevik.mobile.component.logging.Logs;

public class H5FaceWebChromeClient extends WebChromeClient {

    /**
     * webView, filePathCallback and request are set only on the face-verification paths and read
     * later by the enter methods.
     */
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
    private PermissionRequest request;

    /**
     * Stored together with filePathCallback so recordVideoForApi21 can read the page's chooser
     * settings.
     */
    private WebChromeClient.FileChooserParams fileChooserParams;


    private String acceptType;

    private static final String TAG = "H5FaceWebChromeClient";
    /**
     * uploadMessage and uploadMessageAboveL belong to the generic picker. uploadMsg belongs to the
     * older face flow and is read only by enterOldModeFaceVerify.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMsg;


    // 1、首先创建出来Activity的实例，使用构造器赋值的方式传递进来，在需要的时候，直接使用
    private WebViewActivity activity;

    public H5FaceWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks the SDK recording path from the flag the activity saved in requestCameraPermission.
     * Returns true only when the SDK accepts the stored callback.
     */
    public boolean enterOldModeFaceVerify(boolean belowApi21) {
        Logs.d(TAG, "enterOldFaceVerify");
        if (belowApi21) {
            // 5.0以下腾讯刷脸
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, activity)) {
                return true;
            }
        } else if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, activity, fileChooserParams)) {
            // 5.0以上腾讯H5刷脸
            return true;
        }
        return false;
    }

    public void enterTrtcFaceVerify() {
        Logs.d(TAG, "enterTrtcFaceVerify");
        // Grants every resource the stored permission request asked for, but only if its origin
        // passes the SDK check. A failed check leaves the request unanswered.
        if (request != null && request.getOrigin() != null) {
            Logs.d(TAG, "enterTrtcFaceVerify getOrigin()!=null");
            //验证这个页面是不是腾讯的
            boolean isTencent = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString());
            if (isTencent) {
                Logs.d(TAG, "enterTrtcFaceVerify 授权成功");
                //进行授权
                request.grant(request.getResources());
                request.getOrigin();
            } else {
                Logs.d(TAG, "enterTrtcFaceVerify 授权成识别");
            }
        } else if (request == null) {
            Logs.d(TAG, "enterTrtcFaceVerify request==null");
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first accept type is logged.
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            Logs.d(TAG, "onShowFileChooser-------acceptType=" + fileChooserParams.getAcceptTypes()[0]);
        } else {
            Logs.d(TAG, "onShowFileChooser-------acceptType=null");
        }
        // The SDK decides from the WebView and the chooser params; the accept-type argument is
        // left null on this path.
        boolean isTencent = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView, fileChooserParams, null);
        if (isTencent) {
            this.webView = webView;
            this.filePathCallback = filePathCallback;
            this.fileChooserParams = fileChooserParams;
            // The same callback is handed to the SDK, which delivers the recorded video through
            // it.
            WBH5FaceVerifySDK.getInstance().setmUploadCallbackAboveL(filePathCallback);
            // The arguments (false, false) lead the activity to request code 10003 and then to
            // recordVideoForApi21.
            if (activity != null) {
                //开启相机
                activity.requestCameraPermission(false, false);
            }
        } else {
            // Non-matching pages fall back to the generic chooser; the result comes back through
            // uploadData.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
        }
        // Returning true tells the WebView this client owns filePathCallback and will invoke it
        // later.
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    /**
     * H5 调起相机
     */
    @Override
    @RequiresApi
    public void onPermissionRequest(final PermissionRequest request) {
        //先验证这个页面是不是腾讯的
        if (request != null && request.getOrigin() != null) {
            // Requests from origins the SDK rejects are neither granted nor denied here.
            boolean isTencent = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString());
            if (isTencent) {
                Logs.d(TAG, "onPermissionRequest 发起腾讯h5刷脸的相机授权");
                // Kept for enterTrtcFaceVerify. The arguments (true, false) make the activity use
                // request code 10002.
                this.request = request;
                if (activity != null) {
                    //开启相机
                    activity.requestCameraPermission(true, false);
                }
            }
        }
    }

    /**
     * html中input的  选择视图的响应事件，判断视图是否为相机，从而进行权限检测
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This overload has no @Override because WebChromeClient does not declare it publicly;
        // older WebViews invoke openFileChooser by name.
        Logs.d(TAG, "openFileChooser-------acceptType=" + acceptType);
        boolean isTencent = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(null, null, acceptType);
        if (isTencent) {
            this.uploadMsg = uploadMsg;
            this.acceptType = acceptType;
            WBH5FaceVerifySDK.getInstance().setmUploadMessage(uploadMsg);
            // Passing (false, true) sets the activity's belowApi21 flag, so enterOldModeFaceVerify
            // takes recordVideoForApiBelow21 with uploadMsg.
            if (activity != null) {
                //开启相机
                activity.requestCameraPermission(false, true);
            }
        } else {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }
    }

    /**
     * These overloads always use the generic picker and skip the face-verification check.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    //uploadData
    public void uploadData(int requestCode, int resultCode, Intent data) {
        // 10000 为文件选择请求码
        if (requestCode == 10000) {
            // With no pending callback, the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The Uri is null when the user cancelled or returned no data, and that null is
            // delivered to the page as a cancel.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // When both callbacks are set, the array-based callback takes precedence.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // Any other request code, such as the 10002 or 10003 settings screen, cancels the
            // pending picker callback with null.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Every JS confirm() resolves as confirmed, with no dialog shown.
        result.confirm();
        return true;
    }


    //进入到h5选择文件页面
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 10000);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {

        // Guard for direct calls; uploadData has already checked both conditions.
        if (requestCode != 10000
                || uploadMessageAboveL == null) {
            return;
        }

        // results stays null unless RESULT_OK, and null tells the WebView the selection was
        // cancelled.
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // ClipData carries multi-select results, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces the ClipData list with a single-element array.
                // For example, a result with two clip items plus a data string delivers one Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // The callback is cleared after one use so a later result cannot fire it again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


}
