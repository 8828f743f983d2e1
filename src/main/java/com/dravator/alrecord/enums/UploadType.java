/*
 * Two upload modes with no behaviour attached in this enum.
 */
package com.dravator.alrecord.enums;

public enum UploadType {
    QUICK,
    SOURCE
}
