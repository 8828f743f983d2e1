/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served). Its recorder shows the camera preview, but records nothing: the SDK refuses to record
 * until its licence is registered, and the licence check (AlivcSdkCore.register) never succeeds
 * here. Starting, stopping or finishing a recording reports OnRecordCallback.onError, no clip is
 * kept and no merged file is written.
 */
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;

import java.io.IOException;

public class AliyunRecorderCreator {

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    /** The clips recorded, of which there are none while recording is refused. */
    private static final class Clips implements AliyunIClipManager {
        int max;
        int min;

        @Override
        public void setMaxDuration(int maxDuration) {
            max = maxDuration;
        }

        @Override
        public void setMinDuration(int minDuration) {
            min = minDuration;
        }

        @Override
        public int getMaxDuration() {
            return max;
        }

        @Override
        public int getMinDuration() {
            return min;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getPartCount() {
            return 0;
        }

        @Override
        public void deleteAllPart() {
        }
    }

    private static final class Recorder implements AliyunIRecorder, Camera.PreviewCallback {
        /** The error reported for every recording call while no licence is registered. */
        private static final int ERROR_NO_LICENCE = -1;

        private final Clips clips = new Clips();
        private OnRecordCallback recordCallback;
        private OnFrameCallback frameCallback;
        private SurfaceView displayView;
        private Camera camera;
        private int cameraId = CameraType.BACK.getType();

        @Override
        public AliyunIClipManager getClipManager() {
            return clips;
        }

        @Override
        public void setMediaInfo(MediaInfo mediaInfo) {
        }

        @Override
        public void setGop(int gop) {
        }

        @Override
        public void setDisplayView(SurfaceView view) {
            displayView = view;
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
        }

        @Override
        public void setFocusMode(int mode) {
        }

        @Override
        public void setRate(float rate) {
        }

        /**
         * The level is ignored here, so the preview shows no beauty smoothing, unlike the SDK,
         * which applies the level to the camera preview.
         */
        @Override
        public void setBeautyLevel(int level) {
        }

        @Override
        public void setOnRecordCallback(OnRecordCallback callback) {
            recordCallback = callback;
        }

        @Override
        public void setOnFrameCallback(OnFrameCallback callback) {
            frameCallback = callback;
        }

        @Override
        public void startPreview() {
            openCamera();
            recordCallback.onInitReady();
        }

        private void openCamera() {
            try {
                camera = Camera.open(cameraId);
                if (displayView != null) {
                    camera.setPreviewDisplay(displayView.getHolder());
                }
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                camera = null;
                if (frameCallback != null) {
                    frameCallback.openFailed();
                }
            }
        }

        private void closeCamera() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (frameCallback != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                frameCallback.onFrameBack(data, size.width, size.height, info);
            }
        }

        @Override
        public void setOutputPath(String path) {
        }

        @Override
        public void setRotation(int rotation) {
        }

        @Override
        public void startRecording() {
            recordCallback.onError(ERROR_NO_LICENCE);
        }

        @Override
        public void stopRecording() {
            recordCallback.onError(ERROR_NO_LICENCE);
        }

        @Override
        public void cancelRecording() {
        }

        @Override
        public int switchCamera() {
            if (Camera.getNumberOfCameras() > 1) {
                closeCamera();
                cameraId = cameraId == CameraType.BACK.getType() ? CameraType.FRONT.getType() : CameraType.BACK.getType();
                openCamera();
            }
            return cameraId;
        }

        @Override
        public void setLight(FlashType flashType) {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // FlashType.AUTO falls through to FLASH_MODE_OFF in this stub, unlike the SDK, which
            // supports automatic flash.
            parameters.setFlashMode(flashType == FlashType.TORCH ? Camera.Parameters.FLASH_MODE_TORCH
                    : flashType == FlashType.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }

        @Override
        public int applyFilter(EffectFilter filter) {
            // The filter is ignored and 0 comes back, so the preview stays unfiltered, unlike the
            // SDK, which renders the chosen filter onto the preview.
            return 0;
        }

        @Override
        public void removeFilter() {
        }

        @Override
        public void finishRecording() {
            recordCallback.onError(ERROR_NO_LICENCE);
        }

        @Override
        public void release() {
            closeCamera();
        }
    }
}
