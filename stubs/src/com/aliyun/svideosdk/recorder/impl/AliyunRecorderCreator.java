/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served). Its recorder shows the camera preview, but there is no encoder here: a clip is a file
 * that records what was taken (length in ms at the chosen speed, rotation, filter, and the preview
 * frames seen meanwhile), and finishing writes all clips, in order, into the output file.
 */
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AliyunRecorderCreator {

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static final class Clips implements AliyunIClipManager {
        final List<File> parts = new ArrayList<>();
        final List<Long> durations = new ArrayList<>();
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
            long total = 0;
            for (long duration : durations) {
                total += duration;
            }
            return (int) total;
        }

        @Override
        public int getPartCount() {
            return parts.size();
        }

        @Override
        public void deleteAllPart() {
            for (File part : parts) {
                part.delete();
            }
            parts.clear();
            durations.clear();
        }
    }

    private static final class Recorder implements AliyunIRecorder, Camera.PreviewCallback {
        private static final int PROGRESS_MS = 100;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final Clips clips = new Clips();
        private OnRecordCallback recordCallback;
        private OnFrameCallback frameCallback;
        private SurfaceView displayView;
        private Camera camera;
        private int cameraId = CameraType.BACK.getType();
        private float rate = 1f;
        private int rotation;
        private String outputPath;
        private EffectFilter filter;
        private long startedAt = -1;
        private int frames;

        private final Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (startedAt < 0) {
                    return;
                }
                long duration = clipDuration();
                recordCallback.onProgress(duration);
                if (clips.getDuration() + duration >= clips.max) {
                    recordCallback.onMaxDuration();
                    stopRecording();
                } else {
                    main.postDelayed(this, PROGRESS_MS);
                }
            }
        };

        private long clipDuration() {
            return (long) ((SystemClock.uptimeMillis() - startedAt) / rate);
        }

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
            this.rate = rate;
        }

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
            if (startedAt >= 0) {
                frames++;
            }
            if (frameCallback != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                frameCallback.onFrameBack(data, size.width, size.height, info);
            }
        }

        @Override
        public void setOutputPath(String path) {
            outputPath = path;
        }

        @Override
        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public void startRecording() {
            startedAt = SystemClock.uptimeMillis();
            frames = 0;
            main.postDelayed(progress, PROGRESS_MS);
        }

        @Override
        public void stopRecording() {
            if (startedAt < 0) {
                return;
            }
            long duration = clipDuration();
            startedAt = -1;
            main.removeCallbacks(progress);
            File part = new File(outputPath + ".part" + clips.parts.size());
            String record = "clip duration=" + duration + " rate=" + rate + " rotation=" + rotation
                    + " filter=" + (filter == null ? "" : filter.getName()) + " frames=" + frames + "\n";
            try {
                Files.write(part.toPath(), record.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                recordCallback.onError(-1);
                return;
            }
            clips.parts.add(part);
            clips.durations.add(duration);
            recordCallback.onClipComplete(duration > 0, duration);
        }

        @Override
        public void cancelRecording() {
            startedAt = -1;
            main.removeCallbacks(progress);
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
            parameters.setFlashMode(flashType == FlashType.TORCH ? Camera.Parameters.FLASH_MODE_TORCH
                    : flashType == FlashType.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }

        @Override
        public int applyFilter(EffectFilter filter) {
            this.filter = filter;
            return 0;
        }

        @Override
        public void removeFilter() {
            filter = null;
        }

        @Override
        public void finishRecording() {
            File output = new File(outputPath);
            try (FileOutputStream out = new FileOutputStream(output)) {
                for (File part : clips.parts) {
                    out.write(Files.readAllBytes(part.toPath()));
                }
            } catch (IOException e) {
                recordCallback.onError(-1);
                return;
            }
            recordCallback.onFinish(output.getAbsolutePath());
        }

        @Override
        public void release() {
            cancelRecording();
            closeCamera();
        }
    }
}
