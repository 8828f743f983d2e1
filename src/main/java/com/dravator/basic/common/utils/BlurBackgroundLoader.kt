/*
 * Puts a blurred, downscaled copy of an image behind an ImageView's foreground when that
 * foreground may not cover the whole view. ForegroundRequestListener is attached to the foreground
 * Glide request. When that request succeeds and needsBlurBackground says a fill is needed, the
 * listener starts a second low-priority bitmap request for the same url, blurs it with
 * FastBlurTransformation and delivers it to a BlurBackgroundTarget, which installs it as the
 * view's background. A BlurLoadState kept in the view tag R.id.image_blur_load_state identifies
 * the current attempt. Each callback compares that tag, and the state's target, by identity and
 * ignores results from a superseded load. clearBlurBackground drops the tag and cancels the
 * background request.
 */
package com.dravator.basic.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dravator.basic.common.R

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.roundToInt

object BlurBackgroundLoader {
    /**
     * Value key over all six request inputs. equals and hashCode use the same fields, so equal
     * keys hash alike.
     */
    class BlurRequestKey(
        val url: String?,
        val scale: Float,
        val placeHolder: Int,
        val showBlurBackground: Boolean,
        val onlyRetrieveFromCache: Boolean,
        val scaleType: ImageView.ScaleType
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BlurRequestKey) return false

            if (url != other.url) return false
            // Float.compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, which
            // matches the bit-based Float.hashCode used below.
            if (scale.compareTo(other.scale) != 0) return false
            if (placeHolder != other.placeHolder) return false
            if (showBlurBackground != other.showBlurBackground) return false
            if (onlyRetrieveFromCache != other.onlyRetrieveFromCache) return false
            if (scaleType != other.scaleType) return false

            return true
        }

        override fun hashCode(): Int {
            // A null url hashes to 0, so keys without a url still combine normally.
            var result = url?.hashCode() ?: 0
            result = 31 * result + scale.hashCode()
            result = 31 * result + placeHolder.hashCode()
            result = 31 * result + showBlurBackground.hashCode()
            result = 31 * result + onlyRetrieveFromCache.hashCode()
            result = 31 * result + scaleType.hashCode()
            return result
        }

        override fun toString(): String =
            "BlurRequestKey(url=$url, scale=$scale, placeHolder=$placeHolder, " +
                "showBlurBackground=$showBlurBackground, onlyRetrieveFromCache=$onlyRetrieveFromCache, " +
                "scaleType=$scaleType)"
    }

    /**
     * Holds the Glide target of the background request in flight and whether a blurred background
     * is installed without a fade-in layer covering it.
     */
    class BlurLoadState(
        val requestKey: BlurRequestKey
    ) {
        var target: Target<*>? = null
        var backgroundReady = false
    }

    /**
     * Glide target for the blurred bitmap. It only acts while it is still the attempt recorded on
     * the view.
     */
    class BlurBackgroundTarget(
        view: ImageView,
        private val placeHolder: Int,
        private val showBlurBackground: Boolean,
        private val loadState: BlurLoadState
    ) : CustomTarget<Bitmap>() {
        /**
         * The view is held weakly, so a pending background request does not keep a detached view
         * alive.
         */
        private val viewRef = WeakReference(view)

        private fun currentView(): ImageView? {
            val view = viewRef.get() ?: return null
            // Returns null once the view's tag holds another state or the state has moved to
            // another target, so a late result from an earlier load cannot overwrite a newer
            // background.
            if (view.getTag(R.id.image_blur_load_state) !== loadState || loadState.target !== this) {
                return null
            }
            return view
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val view = currentView() ?: return
            // The blurred bitmap becomes the background even when showBlurBackground is false; the
            // flag only decides how the foreground layer and backgroundReady are handled.
            view.background = BitmapDrawable(view.resources, resource)
            if (!showBlurBackground) {
                loadState.backgroundReady = false
                return
            }
            val foreground = view.drawable
            // When the foreground is the fit-center fade transition, its first layer is told to
            // stop drawing and is invalidated so the new background shows through while the fade
            // runs.
            if (foreground is FitCenterDrawableFadeInFactory.FitCenterTransitionDrawable) {
                (foreground.getDrawable(0) as? FitCenterDrawableFadeInFactory.FitCenterDrawable)?.let {
                    if (!it.drawDisabled) {
                        it.drawDisabled = true
                        it.invalidateSelf()
                    }
                }
                loadState.backgroundReady = false
            } else {
                // No fade-in drawable is installed yet; mark the background as ready.
                (view.getTag(R.id.image_blur_load_state) as? BlurLoadState)?.let {
                    it.backgroundReady = true
                }
            }
        }

        /**
         * Clear and failure behave alike: the state forgets this target and the view falls back to
         * the placeholder resource as its background.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            val view = currentView() ?: return
            loadState.target = null
            loadState.backgroundReady = false
            view.setBackgroundResource(placeHolder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val view = currentView() ?: return
            loadState.target = null
            loadState.backgroundReady = false
            view.setBackgroundResource(placeHolder)
        }
    }

    class ForegroundRequestListener(
        imageView: ImageView,
        private val requestManager: RequestManager,
        private val scale: Float,
        private val url: String?,
        private val placeHolder: Int,
        private val useBlur: Boolean,
        private val onlyRetrieveFromCache: Boolean,
        private val fadeInOnLoad: Boolean,
        private val loadState: BlurLoadState
    ) : RequestListener<Drawable> {
        /**
         * Weak for the same reason as in BlurBackgroundTarget.
         */
        private val viewRef = WeakReference(imageView)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true tells Glide the failure is handled, so a collected or reused view is
            // not touched by this stale request.
            val view = viewRef.get() ?: return true
            if (view.getTag(R.id.image_blur_load_state) !== loadState) return true
            // Dropping the tag makes later callbacks from this attempt no-ops, and
            // getBlurLoadState then returns null.
            view.setTag(R.id.image_blur_load_state, null)
            view.setBackgroundResource(placeHolder)
            // Returning false lets Glide go on and show its error or placeholder drawable on the
            // target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true keeps Glide from setting this drawable when the view is gone or now
            // belongs to another load.
            val view = viewRef.get() ?: return true
            if (view.getTag(R.id.image_blur_load_state) !== loadState) return true
            // No blur is wanted or needed, so any earlier background is removed. Returning false
            // lets Glide display the foreground as usual.
            if (!useBlur || !needsBlurBackground(view, resource)) {
                loadState.backgroundReady = false
                view.background = null
                return false
            }

            // Crossfade the blurred background only for loads that did not come from the memory cache.
            val showBlurBackground = fadeInOnLoad && dataSource != DataSource.MEMORY_CACHE
            if (view.getTag(R.id.image_blur_load_state) !== loadState) return false

            // Measured view size is preferred, with the drawable's intrinsic size as the fallback.
            // For example, a 400 px wide view with scale 0.1 gives 40. A 4 px width gives 0.4,
            // which rounds to 0 and is raised to 1. With no width known at all, 96 is used.
            val baseWidth = if (view.width > 0) view.width else resource.intrinsicWidth
            val targetWidth =
                if (baseWidth > 0) (baseWidth * scale).roundToInt().coerceAtLeast(1) else 96
            val baseHeight = if (view.height > 0) view.height else resource.intrinsicHeight
            val targetHeight =
                if (baseHeight > 0) (baseHeight * scale).roundToInt().coerceAtLeast(1) else 96

            val backgroundTarget = BlurBackgroundTarget(
                view,
                placeHolder,
                showBlurBackground,
                loadState
            )
            // The target is recorded before into() so that currentView accepts callbacks that
            // Glide may deliver at once, for example from the memory cache.
            loadState.target = backgroundTarget
            try {
                // With onlyRetrieveFromCache set, an uncached image makes this request fail
                // instead of fetching. The failure reaches BlurBackgroundTarget.onLoadFailed,
                // which falls back to the placeholder. Hardware bitmaps are disallowed so the
                // transformation receives a software bitmap it can read and draw.
                requestManager
                    .asBitmap()
                    .load(url)
                    .priority(Priority.LOW)
                    .apply(
                        RequestOptions()
                            .override(targetWidth, targetHeight)
                            .disallowHardwareConfig()
                            .transform(FastBlurTransformation(1f, url.orEmpty()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .onlyRetrieveFromCache(onlyRetrieveFromCache)
                    )
                    .into(backgroundTarget)
            } catch (e: IllegalArgumentException) {
                // Clear only the state owned by this attempt.
                if (view.getTag(R.id.image_blur_load_state) === loadState &&
                    loadState.target === backgroundTarget
                ) {
                    loadState.target = null
                    loadState.backgroundReady = false
                    view.setBackgroundResource(placeHolder)
                }
            }
            // The foreground itself is always left for Glide to display; the background arrives
            // separately through backgroundTarget.
            return false
        }
    }

    /**
     * Returns null when the tag is unset or holds something other than a BlurLoadState.
     */
    @JvmStatic
    fun getBlurLoadState(view: ImageView): BlurLoadState? =
        view.getTag(R.id.image_blur_load_state) as? BlurLoadState

    @JvmStatic
    fun clearBlurBackground(imageView: ImageView, requestManager: RequestManager) {
        val loadState = imageView.getTag(R.id.image_blur_load_state) as? BlurLoadState ?: return
        // The tag is removed before clear(), so the onLoadCleared triggered by clear finds
        // currentView null and does not restore the placeholder; the background ends up null.
        imageView.setTag(R.id.image_blur_load_state, null)
        loadState.target?.let { requestManager.clear(it) }
        imageView.background = null
    }

    /**
     * Returns true when the drawable may leave part of the view's padded content area uncovered,
     * which is when a blurred background is worth loading.
     */
    @JvmStatic
    fun needsBlurBackground(view: ImageView?, drawable: Drawable?): Boolean {
        if (view == null || drawable == null) return false

        val scaleType = view.scaleType
        // CENTER_CROP and FIT_XY always fill the view bounds.
        if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.FIT_XY) {
            return false
        }

        val viewWidth = view.width - view.paddingLeft - view.paddingRight
        val viewHeight = view.height - view.paddingTop - view.paddingBottom
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        // When either size is unknown, coverage cannot be judged, so a background is requested.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) return true

        // Only FIT_CENTER and CENTER_INSIDE are classified; other scale types always get a background.
        if (scaleType != ImageView.ScaleType.FIT_CENTER &&
            scaleType != ImageView.ScaleType.CENTER_INSIDE
        ) {
            return true
        }
        // Only BitmapDrawable content is checked for transparent edges; other drawables go
        // straight to the size checks.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // Transparent border pixels leave part of the view uncovered.
            if (bitmap != null && bitmap.hasAlpha() && bitmap.width > 0 && bitmap.height > 0) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                // Sample 32 points along each of the four borders.
                try {
                    for (index in 0 until 32) {
                        // Index 0 maps to the first pixel and index 31 to the last one. For a
                        // bitmap 100 px wide, index 1 maps to 99/31 = 3 and index 31 maps to 99.
                        val x = index * (bitmapWidth - 1) / 31
                        val y = index * (bitmapHeight - 1) / 31
                        // A single fully transparent pixel on any of the four borders is enough to
                        // request a background.
                        if (Color.alpha(bitmap.getPixel(x, 0)) == 0 ||
                            Color.alpha(bitmap.getPixel(x, bitmapHeight - 1)) == 0 ||
                            Color.alpha(bitmap.getPixel(0, y)) == 0 ||
                            Color.alpha(bitmap.getPixel(bitmapWidth - 1, y)) == 0
                        ) {
                            return true
                        }
                    }
                } catch (e: RuntimeException) {
                    // Pixels could not be read; fall back to the size checks below.
                }
            }
        }

        // CENTER_INSIDE leaves space around a smaller drawable; otherwise compare aspect ratios.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE &&
            (drawableWidth < viewWidth || drawableHeight < viewHeight)
        ) {
            return true
        }
        // The aspect ratios are compared with a relative 1% tolerance. For example, a 300x200 view
        // has ratio 1.5. A 600x400 drawable gives a delta of 0, so no background. A 300x210
        // drawable has ratio 1.4286, giving a delta of about 0.048, so a background is needed.
        val viewAspectRatio = viewWidth.toFloat() / viewHeight
        val aspectRatioDelta =
            abs(viewAspectRatio - drawableWidth.toFloat() / drawableHeight) / viewAspectRatio
        return aspectRatioDelta > 0.01f
    }
}
