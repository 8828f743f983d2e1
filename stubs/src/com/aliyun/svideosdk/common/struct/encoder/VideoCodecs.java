/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): video encoders.
 */
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
