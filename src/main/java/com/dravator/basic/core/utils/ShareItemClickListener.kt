/*
 * Handles a click on a share menu item. It hides the menu, shares the stored ShareInfo, then moves
 * the pager to the clicked position without animation.
 */
package com.dravator.basic.core.utils

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dravator.basic.dao.model.others.ShareInfo

class ShareItemClickListener(
    private val shareUtil: ShareUtil,
    private val activity: Activity,
    private val shareInfo: ShareInfo
) : OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        shareUtil.hideMenu()
        shareUtil.shareToPlatform(activity, shareInfo)
        shareUtil.viewPager?.let {
            // Only positions the pager adapter can show are selected. A null adapter makes the !!
            // throw.
            if (position < it.adapter?.itemCount!!) {
                it.setCurrentItem(position, false)
            }
        }
    }
}
