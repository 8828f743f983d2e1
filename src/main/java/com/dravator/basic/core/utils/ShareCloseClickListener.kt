/*
 * Click handler that dismisses the share dialog, and does nothing if there is none.
 */
package com.dravator.basic.core.utils

import android.view.View

class ShareCloseClickListener(private val shareUtil: ShareUtil) : View.OnClickListener {
    override fun onClick(v: View?) {
        shareUtil.dialog?.dismiss()
    }
}
