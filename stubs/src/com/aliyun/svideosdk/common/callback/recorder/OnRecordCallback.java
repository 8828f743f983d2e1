/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): what the recorder reports.
 */
package com.aliyun.svideosdk.common.callback.recorder;

public interface OnRecordCallback {

    void onClipComplete(boolean validClip, long clipDuration);

    void onFinish(String outputPath);

    void onProgress(long duration);

    void onMaxDuration();

    void onError(int errorCode);

    void onInitReady();
}
