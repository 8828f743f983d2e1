/*
 * A WebView that intercepts media-convergence URLs instead of loading them, asks MicroAppManager
 * for the app and reacts to each MicroAppState it reports back. DownloadStart lays a full-size
 * progress view over the page. Ready loads the resolved URL, or the original URL when that is
 * null, and then removes the progress view. All other URLs go straight to the parent class. It
 * also accepts file URLs whose canonical path lies inside filesDir/mapps as local micro-app URLs.
 */
package com.dravator.basic.core.widget.web.microapp

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dravator.basic.common.widget.empty.XYProgressCallback
import com.dravator.basic.core.R
import com.dravator.basic.core.widget.web.miniprogram.X5MiniProgramWebView
import com.dravator.xinhuasdk.widget.emptyLoadEngine.callback.Callback
import java.io.File

/**
 * 小程序 WebView 基类（X5 内核）
 */
open class X5MicroAppWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : X5MiniProgramWebView(context, attrs, defStyle) {

    /**
     * Built on the first DownloadStart and then reused, so a later download adds the same view
     * again after Ready has removed it.
     */
    private var loadingView: View? = null

    override fun loadUrl(url: String) {
        if (MicroAppUtil.isMediaConvergenceUrl(url)) {
            // The original URL is captured in the callback so that a Ready state with a null url
            // can fall back to it.
            MicroAppManager.getApp(
                context,
                url,
                System.currentTimeMillis()
            ) { state -> applyState(url, state) }
        } else {
            super.loadUrl(url)
        }
    }

    /**
     * 判断 URL 是否指向本地小程序目录（{filesDir}/mapps）下的文件，
     * 否则交由父类判断。
     */
    final override fun isLocalMicroAppUrl(url: String?): Boolean {
        if (url.isNullOrEmpty() || !url.startsWith("file://")) return false
        try {
            val targetPath = Uri.parse(url).path ?: return false
            val filesDir = context.filesDir?.canonicalPath
            if (filesDir != null) {
                val miniDirPrefix = "$filesDir/mapps"
                // Canonical resolution follows ".." and symlinks, so a path such as
                // "{filesDir}/mapps/../other" resolves outside the folder and fails the prefix
                // test.
                val canonicalPath = File(targetPath).canonicalPath
                // The trailing slash keeps a sibling such as "{filesDir}/mapps2" from matching,
                // while the exact comparison still accepts the root folder itself.
                if (canonicalPath.startsWith("$miniDirPrefix/") || canonicalPath == miniDirPrefix) {
                    return true
                }
            }
        } catch (e: Exception) {
            // A parse or I/O failure is swallowed here, and the decision falls through to the
            // parent's check.
            e.printStackTrace()
        }
        return super.isLocalMicroAppUrl(url)
    }

    /** 根据小程序加载状态加载页面或显示加载视图 */
    private fun applyState(defaultUrl: String, state: MicroAppState) {
        when (state) {
            is MicroAppState.Ready -> {
                super.loadUrl(state.url ?: defaultUrl)
                // removeViewInLayout detaches the view without requesting a new layout pass.
                loadingView?.let { removeViewInLayout(it) }
            }

            is MicroAppState.DownloadProgress -> {}
            is MicroAppState.DownloadStart -> {
                if (loadingView == null) {
                    val callback: Callback = XYProgressCallback()
                    callback.rootView = null
                    callback.context = context
                    callback.onReloadListener = null
                    loadingView = callback.obtainRootView()?.apply {
                        // Only the spinner stays visible, because the loading text is hidden.
                        findViewById<View>(R.id.tvEmptyLoading)?.visibility = View.GONE
                    }
                }
                // Skipping the add when the view already has a parent avoids the exception
                // ViewGroup throws for a view that is attached twice; -1 means MATCH_PARENT in
                // both directions.
                if (loadingView?.parent == null) addView(loadingView, ViewGroup.LayoutParams(-1, -1))
            }
        }
    }
}
