/*
 * Stand-in for the face-verification H5 helper, which lets a face-check page (from the origin set
 * in resource face_verify_origin) record a front-camera video. Here the video comes from the
 * device's camera app (MediaStore.ACTION_VIDEO_CAPTURE); its result, through
 * H5PluginResultManager, goes to the page's pending file callback.
 */
package com.brinevik.mobile.biz.h5.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;

public class WBH5FaceVerifySDK implements OnH5PluginResult {

    private static final int VIDEO_REQUEST = 0x5151;
    private static WBH5FaceVerifySDK instance;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    public void setmUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> uploadCallbackAboveL) {
        mUploadCallbackAboveL = uploadCallbackAboveL;
    }

    /** True for a page of the face-check service. */
    public boolean isTencentH5FaceVerify(String originUrl) {
        String origin = YTBaseApplication.getInstance().getString(R.string.face_verify_origin);
        return originUrl != null && originUrl.startsWith(origin);
    }

    /** True when the page asks for a video taken with the camera. */
    public boolean isTencentH5FaceVerify(WebView webView, WebChromeClient.FileChooserParams params, String acceptType) {
        if (params != null) {
            String[] types = params.getAcceptTypes();
            return params.isCaptureEnabled() && types != null && types.length > 0 && types[0].startsWith("video");
        }
        return acceptType != null && acceptType.startsWith("video");
    }

    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        if (!isTencentH5FaceVerify(null, null, acceptType)) {
            return false;
        }
        mUploadMessage = uploadMsg;
        recordVideo(activity);
        return true;
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        if (!isTencentH5FaceVerify(webView, fileChooserParams, null)) {
            return false;
        }
        mUploadCallbackAboveL = filePathCallback;
        recordVideo(activity);
        return true;
    }

    private void recordVideo(Activity activity) {
        H5PluginResultManager.getInstance().put(this);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return;
        }
        H5PluginResultManager.getInstance().remove(this);
        Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        deliver(video);
    }

    /** Tells a waiting page that no video comes. */
    public void resetReceive() {
        deliver(null);
    }

    private void deliver(Uri video) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(video == null ? null : new Uri[]{video});
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(video);
            mUploadMessage = null;
        }
    }
}
