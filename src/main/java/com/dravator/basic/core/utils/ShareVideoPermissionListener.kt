/*
 * Permission callback that downloads the shared video to shareUtil's download path once the
 * permission is granted. A denial, whether permanent or not, is ignored.
 */
package com.dravator.basic.core.utils

import com.dravator.basic.common.utils.DownloadUtil
import com.dravator.basic.dao.model.others.ShareInfo

class ShareVideoPermissionListener(
    private val shareUtil: ShareUtil,
    private val shareInfo: ShareInfo
) : PermissionsUtils.IPermissionListener {
    override fun permissionGranted() {
        DownloadUtil.getInstance().download(shareInfo.getVideoUrl(), shareUtil.downloadPath)
    }

    override fun permissionDenied(never: Boolean) {

    }
}
