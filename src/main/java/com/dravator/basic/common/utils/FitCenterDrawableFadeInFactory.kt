/*
 * Fades a newly loaded drawable in over whatever the view showed before, with both layers drawn
 * fit-center inside the view, and skips the animation for memory-cache hits. build hands every
 * non-cache request the same transition object. Its transition method reads the view's
 * BlurLoadState tag and clears that state's backgroundReady flag. It then picks a start layer,
 * wraps the start layer and the new drawable in FitCenterDrawable, and runs them through a
 * FitCenterTransitionDrawable set on the view. isDrawableEmpty walks wrappers and layers to spot
 * missing or recycled bitmaps, both when choosing the start layer and before each draw.
 */
package com.dravator.basic.common.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import com.dravator.basic.common.R

/**
 * 按 fitCenter 绘制的淡入过渡动画，命中内存缓存时不做动画。
 */
class FitCenterDrawableFadeInFactory(
    durationMs: Int
) : TransitionFactory<Drawable> {

    /**
     * The transition keeps only the duration, so one instance is reused by every build call.
     */
    private val fadeInTransition = FitCenterDrawableFadeInTransition(durationMs)

    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> {
        // A memory-cache hit gets NoTransition, so the image appears at once instead of fading.
        return if (dataSource == DataSource.MEMORY_CACHE) {
            NoTransition.get()
        } else {
            fadeInTransition
        }
    }

    private class FitCenterDrawableFadeInTransition(
        private val durationMs: Int
    ) : Transition<Drawable> {

        override fun transition(current: Drawable, adapter: Transition.ViewAdapter): Boolean {
            val view = adapter.view
            // When a blur background is already shown, the flag is read and reset here, so only
            // the first transition after it became ready starts from transparent.
            val blurLoadState = view.getTag(R.id.image_blur_load_state) as? BlurBackgroundLoader.BlurLoadState
            val blurPlaceholderConsumed = blurLoadState?.backgroundReady == true
            if (blurLoadState != null) {
                blurLoadState.backgroundReady = false
            }

            val previous = adapter.currentDrawable
            // The start layer is transparent when the blur flag was consumed, when the view
            // already holds one of these transition drawables (so transitions never nest), or when
            // the previous drawable has a missing or recycled bitmap. A null previous also ends up
            // transparent, because isDrawableEmpty(null) is false and the elvis fallback catches
            // it.
            val fromDrawable: Drawable =
                if (blurPlaceholderConsumed ||
                    previous is FitCenterTransitionDrawable ||
                    isDrawableEmpty(previous)
                ) {
                    ColorDrawable(Color.TRANSPARENT)
                } else {
                    previous ?: ColorDrawable(Color.TRANSPARENT)
                }
            val td = FitCenterTransitionDrawable(
                arrayOf(
                    FitCenterDrawable(fromDrawable),
                    FitCenterDrawable(current)
                )
            )
            // With cross-fade off, the first layer stays fully opaque while the second fades in
            // above it.
            td.isCrossFadeEnabled = false
            val animateView = adapter.view
            // 低内存设备上，视图占屏幕四分之一以上时缩短动画时长
            val effectiveDuration = if (durationMs > 200) {
                val mgr = animateView.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                if (mgr?.isLowRamDevice == true && animateView.width > 0 && animateView.height > 0) {
                    val dm = animateView.resources.displayMetrics
                    val screenArea = dm.widthPixels.toLong() * dm.heightPixels.toLong()
                    val viewArea = animateView.width.toLong() * animateView.height.toLong()
                    if (screenArea > 0 && viewArea * 4 >= screenArea) {
                        durationMs.coerceAtMost(200)
                    } else {
                        durationMs
                    }
                } else {
                    durationMs
                }
            } else {
                durationMs
            }
            td.startTransition(effectiveDuration)
            // Returning true tells Glide that the transition has already put the drawable on the
            // view.
            adapter.setDrawable(td)
            return true
        }
    }

    /**
     * Reporting -1 as intrinsic size makes ImageView stretch this drawable to the full view
     * bounds, leaving the fit-center placement to each FitCenterDrawable layer.
     */
    class FitCenterTransitionDrawable(layers: Array<Drawable>) : TransitionDrawable(layers) {
        override fun getIntrinsicWidth(): Int = -1

        override fun getIntrinsicHeight(): Int = -1

        /**
         * Any Throwable from drawing the layers is swallowed, so that frame is simply left without
         * them.
         */
        override fun draw(canvas: Canvas) {
            try {
                super.draw(canvas)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Wraps a drawable and draws it scaled to fit and centred inside its own bounds. It registers
     * itself as the wrapped drawable's callback, so invalidations and scheduled frames from the
     * wrapped drawable pass through to this wrapper's own host.
     */
    class FitCenterDrawable(
        val wrapped: Drawable
    ) : Drawable(), Drawable.Callback {

        private var offsetX = 0f
        private var offsetY = 0f
        private var scale = 1f
        private var hasIntrinsicSize = false
        var drawDisabled = false

        init {
            wrapped.callback = this
        }

        override fun draw(canvas: Canvas) {
            // drawDisabled lets outside code hide a layer; an empty wrapped drawable is skipped so
            // a missing or recycled bitmap is not drawn.
            if (drawDisabled || isDrawableEmpty(wrapped)) {
                return
            }
            val restore = canvas.save()
            try {
                canvas.translate(offsetX, offsetY)
                // Without an intrinsic size the wrapped bounds already match the full area, so
                // only the offset is applied.
                if (hasIntrinsicSize) {
                    canvas.scale(scale, scale)
                }
                wrapped.draw(canvas)
            } catch (_: Throwable) {
            } finally {
                canvas.restoreToCount(restore)
            }
        }

        override fun getOpacity(): Int = wrapped.opacity

        override fun setAlpha(alpha: Int) {
            wrapped.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            wrapped.colorFilter = colorFilter
        }

        /**
         * Example: bounds (0,0,1000,500) with a 400x400 image give scaleX 2.5 and scaleY 1.25, so
         * scale is 1.25. The image then covers 500x500, offsetX is (1000 - 500) / 2 = 250 and
         * offsetY is 0. The wrapped drawable keeps its intrinsic bounds, and draw applies the
         * scale.
         */
        override fun onBoundsChange(bounds: Rect) {
            val iw = wrapped.intrinsicWidth
            val ih = wrapped.intrinsicHeight
            hasIntrinsicSize = iw > 0 && ih > 0
            if (!hasIntrinsicSize) {
                offsetX = bounds.left.toFloat()
                offsetY = bounds.top.toFloat()
                scale = 1f
                wrapped.setBounds(0, 0, bounds.width(), bounds.height())
                return
            }

            val scaleX = bounds.width().toFloat() / iw.toFloat()
            val scaleY = bounds.height().toFloat() / ih.toFloat()
            scale = minOf(scaleX, scaleY)
            offsetX = bounds.left + (bounds.width() - iw * scale) / 2f
            offsetY = bounds.top + (bounds.height() - ih * scale) / 2f
            wrapped.setBounds(0, 0, iw, ih)
        }

        override fun isStateful(): Boolean = wrapped.isStateful

        override fun onStateChange(state: IntArray): Boolean = wrapped.setState(state)

        override fun onLevelChange(level: Int): Boolean = wrapped.setLevel(level)

        override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
            // The non-short-circuit or makes sure the wrapped drawable is told about visibility
            // even when the wrapper's own state did not change.
            return super.setVisible(visible, restart) or wrapped.setVisible(visible, restart)
        }

        override fun invalidateDrawable(who: Drawable) {
            invalidateSelf()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            scheduleSelf(what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            unscheduleSelf(what)
        }
    }

    companion object {
        @JvmStatic
        fun isDrawableEmpty(drawable: Drawable?): Boolean {
            if (drawable == null) {
                return false
            }
            return when (drawable) {
                is BitmapDrawable -> {
                    val bitmap = drawable.bitmap
                    bitmap == null || bitmap.isRecycled
                }

                is RoundedBitmapDrawable -> {
                    val bitmap = drawable.bitmap
                    bitmap == null || bitmap.isRecycled
                }

                is FitCenterDrawable -> drawable.drawDisabled || isDrawableEmpty(drawable.wrapped)
                is TransitionDrawable -> {
                    for (i in 0 until drawable.numberOfLayers) {
                        if (isDrawableEmpty(drawable.getDrawable(i))) {
                            return true
                        }
                    }
                    false
                }
                is LayerDrawable -> {
                    for (i in 0 until drawable.numberOfLayers) {
                        if (isDrawableEmpty(drawable.getDrawable(i))) {
                            return true
                        }
                    }
                    false
                }
                else -> false
            }
        }
    }
}
