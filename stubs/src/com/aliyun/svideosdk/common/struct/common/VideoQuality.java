/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): picture quality presets.
 */
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
