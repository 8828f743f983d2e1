/*
 * Stand-in for the face-liveness SDK (com.zjrc.mfs.face_lib), which checks a live face with the
 * device camera. There is no camera here: a check reports the result that the run hands over
 * with handResult(), or fails with ZJRC_SDK_HUIYAN_NO_DEVICE when none was handed over.
 */
package com.zjrc.mfs.face_lib.utils;

import android.app.Activity;
import android.content.Context;

import com.zjrc.mfs.face_lib.entity.HuiYanLiveResultVo;

public class HuiyanFaceUtils {

    private static HuiYanLiveResultVo handedResult;
    private static boolean initialised;

    public interface IHuiYanAuthCallback {
        void onFailure(String errCode, String errMsg);

        void onSuccess(HuiYanLiveResultVo result, String message);
    }

    public static void initTencentFace(Context context) {
        initialised = true;
    }

    public static HuiyanFaceUtils newInstance() {
        return new HuiyanFaceUtils();
    }

    /** The result the next check reports (what the camera would have produced). */
    public static void handResult(HuiYanLiveResultVo result) {
        handedResult = result;
    }

    public void startHuiyanFace(Activity activity, String requestId, Object config, boolean isEncrypt, IHuiYanAuthCallback callback) {
        if (!initialised) {
            callback.onFailure("ZJRC_SDK_HUIYAN_NOT_INIT", "活体检测未初始化");
        } else if (handedResult == null) {
            callback.onFailure("ZJRC_SDK_HUIYAN_NO_DEVICE", "活体检测设备不可用");
        } else {
            HuiYanLiveResultVo result = handedResult;
            handedResult = null;
            callback.onSuccess(result, requestId);
        }
    }

    public void release() {
    }
}
