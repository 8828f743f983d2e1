/*
 * Same flow as BlurPosterListener, but with a lighter blur. A successful load is blurred into
 * imgBg, and both outcomes post a SharePosterRunnable on the view so the poster step continues.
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

class SoftBlurPosterListener(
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
        view.post(sharePosterRunnable)

        // Returning false leaves Glide's default handling of the failure in place.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Scale .125 and radius 10 give a softer blur than .2 and 25, and an 800x400 bitmap is
        // reduced to 100x50 before blurring.
        val newBitmap =
            ImageUtils.fastBlur(ImageUtils.drawable2Bitmap(resource), .125f, 10f)
        // Throws if imgBg is null, so callers must supply a view whenever a load can succeed.
        imgBg!!.setImageBitmap(newBitmap)
        val sharePosterRunnable =
            SharePosterRunnable(
                activity, view,
                posterHelper, poster
            )
        view.post(sharePosterRunnable)
        // Returning false lets Glide still deliver the resource to its target.
        return false
    }
}
