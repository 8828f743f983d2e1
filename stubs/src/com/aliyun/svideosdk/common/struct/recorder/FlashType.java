/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): flash modes.
 */
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    ON, OFF, AUTO, TORCH
}
