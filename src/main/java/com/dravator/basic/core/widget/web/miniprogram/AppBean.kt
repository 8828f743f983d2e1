/*
 * A data model for one mini-program entry. @Keep stops R8 or ProGuard from renaming or removing
 * the class and its members. introduction, timestamp and isPreview are vars, so they can change
 * after construction.
 */
package com.dravator.basic.core.widget.web.miniprogram

import androidx.annotation.Keep

@Keep
data class AppBean(
    val appName: String,
    val appUrl: String,
    var introduction: String?,
    val code: String,
    val icon: String,
    val miniAppId: String,
    val miniVersionId: String,
    var timestamp: Long,
    val version: String,
    /** 包版本序列号 */
    val versionSerNo: Int,
    val zipUrl: String,
    val shareInfo: String,
    val shareUrl: String,
    // 小程序分享海报
    val sharePoster: String,
    val showNav: Int,
    /** 小程序背景颜色 */
    val bgColor: String,
    val capsuleStyle: Int,
    var isPreview: Boolean,
)
