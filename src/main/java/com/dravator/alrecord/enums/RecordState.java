package com.dravator.alrecord.enums;

/**
 * 录制视频状态
 */
public enum RecordState {
    //正在录制中
    RECORDING,
    //停止
    STOP
}
