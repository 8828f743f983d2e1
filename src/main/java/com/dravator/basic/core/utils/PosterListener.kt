/*
 * Glide request listener that queues a SharePosterRunnable on the view whether the image loads or
 * fails, so the poster step runs once the load has settled. Neither callback touches the drawable
 * itself.
 */
package com.dravator.basic.core.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dravator.basic.dao.model.others.SharePosterBean

class PosterListener(
    private val activity: Activity,
    private val view: View,
    private val posterHelper: SharePosterHelper?,
    private val poster: SharePosterBean?
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        val sharePosterRunnable =
            SharePosterRunnable(activity, view, posterHelper, poster)
        // Posting defers the runnable to the view's main-thread queue until after this callback
        // returns.
        view.post(sharePosterRunnable)
        // Returning false keeps Glide's default failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val sharePosterRunnable =
            SharePosterRunnable(activity, view, posterHelper, poster)
        view.post(sharePosterRunnable)
        // Returning false lets Glide still set the loaded resource on its target.
        return false
    }
}
