/*
 * Builds the folder names, filesystem paths and URLs for micro apps, both those bundled under the
 * asset folder android_asset/mapps and those stored under the app's own filesDir/mapps, and pulls
 * an app code out of a media-convergence identifier. The file URL builder chains through
 * getIndexFilePath and getAppDir down to getMicroAppRootDir, so every local file URL shares one
 * root.
 */
package com.dravator.basic.core.widget.web.microapp

import android.content.Context
import java.io.File

object MicroAppUtil {

    /** mapps{appCode}v */
    fun getAppFolderName(appCode: String) = "mapps${appCode}v"

    /** file:///android_asset/mapps/{folderName}/{fileName} */
    fun buildAssetUrl(folderName: String, fileName: String) =
        "file:///android_asset/mapps/$folderName/$fileName"

    /** {filesDir}/mapps/{appCode} */
    fun getAppDir(context: Context, appCode: String) =
        "${getMicroAppRootDir(context)}${File.separator}$appCode"

    /** {filesDir}/mapps */
    fun getMicroAppRootDir(context: Context): String {
        // checkNotNull throws IllegalStateException when filesDir is null instead of building a
        // path from "null".
        return "${checkNotNull(context.filesDir).absolutePath}${File.separator}${"mapps"}"
    }

    /** file://{filesDir}/mapps/{appCode}/{indexName} */
    fun buildFileUrl(context: Context, folderName: String, fileName: String) =
        "file://" + getIndexFilePath(context, folderName, fileName)

    /** {filesDir}/mapps/{appCode}/{indexName} */
    fun getIndexFilePath(context: Context, appCode: String, indexName: String) =
        "${getAppDir(context, appCode)}/$indexName"

    /**
     * 从媒体融合 URL 中提取小程序 ID
     */
    fun extractAppCode(folderName: String): String {
        return if (isMediaConvergenceUrl(folderName) && folderName.contains("-")) {
            // Only the second dash-separated segment is kept, so "MediaConvergenceXinhua-abc-2"
            // gives "abc" and any later segments are dropped.
            folderName.split("-")[1]
        } else {
            folderName
        }
    }

    /** URL 是否为媒体融合小程序 URL */
    fun isMediaConvergenceUrl(url: String?) = url?.startsWith("MediaConvergenceXinhua") == true
}
