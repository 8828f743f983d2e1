package com.dravator.alrecord.enums;

/**
 * 录制速度
 */
public enum RecordRate {
    //录制速度
    VERY_FLOW(0.5f),  //很慢
    FLOW(0.75f),//慢
    STANDARD(1f),//正常
    FAST(1.5f),//快
    VERY_FAST(2f),//很快
    ;
    /**
     * Speed multiplier: 1 is normal, 0.5 is half speed, 2 is double.
     */
    public final float value;

    RecordRate(float value) {
        this.value = value;
    }
}
