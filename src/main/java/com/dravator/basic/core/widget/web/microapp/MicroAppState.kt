package com.dravator.basic.core.widget.web.microapp

/**
 * Applied by X5MicroAppWebView: Ready loads a page, DownloadStart shows the loading view.
 */
sealed class MicroAppState {
    data class DownloadProgress(val percent: Double) : MicroAppState()
    data object DownloadStart : MicroAppState()

    /**
     * @param url 为 null 时调用方应回退到 defaultUrl
     */
    data class Ready(val url: String?) : MicroAppState()
}
