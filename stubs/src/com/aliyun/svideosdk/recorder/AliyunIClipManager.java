/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): the recorded clips, with the shortest and longest total allowed (ms).
 */
package com.aliyun.svideosdk.recorder;

public interface AliyunIClipManager {

    void setMaxDuration(int maxDuration);

    void setMinDuration(int minDuration);

    int getMaxDuration();

    int getMinDuration();

    /** The total length of the clips (ms). */
    int getDuration();

    int getPartCount();

    void deleteAllPart();
}
