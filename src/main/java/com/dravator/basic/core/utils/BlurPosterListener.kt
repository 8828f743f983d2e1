/*
 * Blurs a successfully loaded Glide drawable into imgBg as a poster background, then queues a
 * SharePosterRunnable on the view. The runnable is posted after both success and failure, so the
 * poster step always follows the load. Blurring happens only on success.
 */
package com.dravator.basic.core.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dravator.basic.dao.model.others.SharePosterBean

class BlurPosterListener(
    private val view: View,
    private val activity: Activity,
    private val posterHelper: SharePosterHelper?,
    private val poster: SharePosterBean?,
    private val imgBg: ImageView?
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        val sharePosterRunnable =
            SharePosterRunnable(
                activity, view,
                posterHelper, poster
            )
        // Posting defers the runnable to the view's main-thread queue, so it runs after this
        // callback returns rather than inside it.
        view.post(sharePosterRunnable)
        // Returning false leaves Glide's default handling of the failure in place for the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Scale .2 shrinks the bitmap before the radius 25 blur, so a 1000x500 image is blurred at
        // 200x100, which keeps the blur cheap.
        val newBitmap = ImageUtils.fastBlur(
            ImageUtils.drawable2Bitmap(resource), .2f,
            25f
        )
        // imgBg must be non-null whenever a load can succeed, or the !! throws.
        imgBg!!.setImageBitmap(newBitmap)
        val sharePosterRunnable =
            SharePosterRunnable(
                activity, view,
                posterHelper, poster
            )
        view.post(sharePosterRunnable)
        // Returning false lets Glide go on to deliver the resource to its target as usual.
        return false
    }
}
