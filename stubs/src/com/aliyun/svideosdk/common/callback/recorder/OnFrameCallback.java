/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): preview frames as the recorder sees them.
 */
package com.aliyun.svideosdk.common.callback.recorder;

import android.hardware.Camera;

import java.util.List;

public interface OnFrameCallback {

    void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo cameraInfo);

    Camera.Size onChoosePreviewSize(List<Camera.Size> sizes, Camera.Size preferred);

    void openFailed();
}
