/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): a recorder of clips from the camera preview, merged into one video at the end.
 */
package com.aliyun.svideosdk.recorder;

import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;

public interface AliyunIRecorder {

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    void setGop(int gop);

    void setDisplayView(SurfaceView view);

    void setVideoQuality(VideoQuality quality);

    void setFocusMode(int mode);

    void setRate(float rate);

    void setBeautyLevel(int level);

    void setOnRecordCallback(OnRecordCallback callback);

    void setOnFrameCallback(OnFrameCallback callback);

    void startPreview();

    void setOutputPath(String path);

    void setRotation(int rotation);

    void startRecording();

    void stopRecording();

    void cancelRecording();

    /** Switches between the back and front camera; returns the camera now used (CameraType). */
    int switchCamera();

    void setLight(FlashType flashType);

    int applyFilter(EffectFilter filter);

    void removeFilter();

    /** Merges the clips into the output path; onFinish reports it. */
    void finishRecording();

    void release();
}
