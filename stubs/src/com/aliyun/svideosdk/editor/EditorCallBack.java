/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): what the editor reports while it plays and composes.
 */
package com.aliyun.svideosdk.editor;

public interface EditorCallBack {

    void onEnd(int state);

    void onError(int errorCode);

    int onCustomRender(int textureId, int width, int height);

    int onTextureRender(int textureId, int width, int height);

    void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    void onDataReady();
}
