/*
 * Builds Glide request options from an integer style code and starts image loads into an ImageView
 * or a Target. Loads are refused for finishing or destroyed activities, and limited to Glide's
 * caches when the Wi-Fi-only preference is on and Wi-Fi is off. loadImage, loadImageWithScale,
 * loadImageWithSize and loadBitmap all pass into loadImageInternal, which checks the source type,
 * builds options, picks a request manager, clears any blur background on the view, chooses a fade
 * or no animation from ImageFadeInController and submits. loadBlurBackground keeps a BlurLoadState
 * in a view tag, so a repeat call with the same inputs is ignored and a changed one replaces the
 * old request.
 */
package com.dravator.basic.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.blankj.utilcode.util.Utils
import com.dravator.basic.common.R
import java.io.File
import java.security.MessageDigest

object ImageLoaderUtils {

    /**
     * 获取 RequestManager 对象
     */
    @JvmStatic
    fun getRequestManager(context: Context?, scaleTypeImageView: ImageView?): RequestManager? {
        // The view-bound manager is preferred so the request follows the view's lifecycle. The
        // passed context is used only when there is no view or the view's activity is finishing or
        // destroyed, and a null or dead context gives null.
        val viewContext = scaleTypeImageView?.context
        // Glide.with throws IllegalArgumentException for a destroyed activity; that case also
        // yields null, so callers skip the load.
        return try {
            when {
                // 情况1：ImageView 存在且 Context 有效，且Activity未销毁
                scaleTypeImageView != null && viewContext != null && !isContextDestroyed(viewContext) -> {
                    Glide.with(scaleTypeImageView)
                }
                // 情况2：兜底传入的 context（如 Application）或其他有效 Context
                else -> {
                    if (isContextDestroyed(context)) {
                        null
                    } else {
                        context?.let { Glide.with(it) }
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
           null
        }
    }

    /**
     * 构建RequestOptions
     */
    @JvmStatic
    fun buildRequestOptions(
        position: Int,
        context: Context,
        round: Float,
        notWifiLoad: Boolean,
        @DrawableRes placeholderRes: Int,
        @DrawableRes errorRes: Int
    ): RequestOptions? {
        // Style codes: 0 uses the 2:1 default image for placeholder and error when none is given;
        // 1 uses only the caller's drawables; 2 is code 0 plus a rounded center crop; 3 and 6
        // default to the circle image and crop to a circle; 4 decodes a video frame; 5 is
        // fitCenter; 7 is centerCrop; 8 has no placeholder and fits into 80x80; any other code
        // returns null.
        val options = when (position) {
            0 -> {
                val placeholder = if (placeholderRes != 0) {
                    placeholderRes
                } else {
                    R.drawable.vc_default_image_2_1
                }
                val error = if (errorRes != 0) {
                    errorRes
                } else {
                    R.drawable.vc_default_image_2_1
                }
                createOptions(
                    context.getDrawable(error).takeIf { error != 0 },
                    context.getDrawable(placeholder).takeIf { placeholder != 0 },
                    notWifiLoad
                )
            }

            1 -> {
                createOptions(
                    if (errorRes != 0) context.getDrawable(errorRes) else null,
                    if (placeholderRes != 0) context.getDrawable(placeholderRes) else null,
                    notWifiLoad
                )
            }

            // The radius is truncated to whole dp before conversion and then rounded to px: round
            // 3.7 on density 2.75 gives 3 x 2.75 + 0.5 = 8.75, so 8 px.
            2 -> {
                val placeholder = if (placeholderRes != 0) {
                    placeholderRes
                } else {
                    R.drawable.vc_default_image_2_1
                }
                val error = if (errorRes != 0) {
                    errorRes
                } else {
                    R.drawable.vc_default_image_2_1
                }
                createOptions(
                    context.getDrawable(error).takeIf { error != 0 },
                    context.getDrawable(placeholder).takeIf { placeholder != 0 },
                    notWifiLoad
                ).transform(
                    GlideRoundTransformCenterCrop(
                        (round.toInt() * Utils.getApp().resources.displayMetrics.density + 0.5f).toInt().toFloat()
                    )
                )
            }

            3, 6 -> {
                val placeholder = if (placeholderRes != 0) {
                    placeholderRes
                } else {
                    R.drawable.ic_circle_replace
                }
                val error = if (errorRes != 0) {
                    errorRes
                } else {
                    R.drawable.ic_circle_replace
                }
                createOptions(
                    context.getDrawable(error).takeIf { error != 0 },
                    context.getDrawable(placeholder).takeIf { placeholder != 0 },
                    notWifiLoad
                ).centerCrop().optionalCircleCrop()
            }

            4 -> {
                val requestOptions = createOptions(
                    if (errorRes != 0) context.getDrawable(errorRes) else null,
                    if (placeholderRes != 0) context.getDrawable(placeholderRes) else null,
                    notWifiLoad
                )
                // frame() takes microseconds, so video sources decode the frame at 1 microsecond.
                requestOptions.frame(1)
            }

            5 -> {
                val requestOptions = createOptions(
                    if (errorRes != 0) context.getDrawable(errorRes) else null,
                    if (placeholderRes != 0) context.getDrawable(placeholderRes) else null,
                    notWifiLoad
                )
                requestOptions.fitCenter()
            }

            7 -> {
                val requestOptions = createOptions(
                    if (errorRes != 0) context.getDrawable(errorRes) else null,
                    if (placeholderRes != 0) context.getDrawable(placeholderRes) else null,
                    notWifiLoad
                )
                requestOptions.centerCrop()

            }

            //80*80图
            8 -> {
                val requestOptions = createOptions(
                    null,
                    null,
                    notWifiLoad
                )
                // override(80) sets an 80x80 target size, and fitCenter scales the image to fit
                // inside it.
                requestOptions.override(80).fitCenter()

            }
            else -> null
        }
        return options
    }

    @JvmStatic
    fun createOptions(
        errorDrawable: Drawable?,
        placeHolderDrawable: Drawable?,
        notWiFiLoad: Boolean
    ): RequestOptions {
        // Every request gets HIGH priority and caches both source and transformed data on disk. A
        // true notWiFiLoad makes the request read only from Glide's caches, so an uncached image
        // fails and shows the error drawable, if one was set.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        if (errorDrawable != null) {
            options.error(errorDrawable)
        }
        if (placeHolderDrawable != null) {
            options.placeholder(placeHolderDrawable)
        }
            options.priority(Priority.HIGH).onlyRetrieveFromCache(notWiFiLoad)
        return options
    }


    @JvmStatic
    fun isContextDestroyed(context: Context?): Boolean {
        // Unwraps the ContextWrapper chain until an Activity is found and reports whether it is
        // finishing or destroyed. The identity check stops at a wrapper whose base is itself.
        // Null, Application and other non-activity contexts give false.
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx.isFinishing || ctx.isDestroyed
            }
            val baseContext = ctx.baseContext
            if (baseContext === ctx) {
                break
            }
            ctx = baseContext
        }
        if (ctx is Activity) {
            return ctx.isFinishing || ctx.isDestroyed
        }
        return false
    }

    @JvmStatic
    fun clearImage(context: Context, view: ImageView) {
        // Clears through a context-scoped manager, cancelling any request Glide holds for the
        // view.
        Glide.with(context).clear(view);
    }

    @JvmStatic
    fun loadImage(i: Int, context: Context?, scaleTypeImageView: ImageView?, url: Any?) {
        // 3f is passed as the corner radius in dp, which only style code 2 uses.
        loadImageWithScale( i, context, scaleTypeImageView, url, 3f)
    }

    @JvmStatic
    fun loadImageWithScale(
        i: Int,
        context: Context?,
        scaleTypeImageView: ImageView?,
        url: Any?,
        scale: Float
    ) {
        loadImageInternal(i, context, scaleTypeImageView, url, scale, null,0,0,null)
    }

    @JvmStatic
    fun loadImageInternal(
        i: Int,
        context: Context?,
        scaleTypeImageView: ImageView?,
        url: Any?,
        scale: Float,
        target: Target<*>?,
        @DrawableRes placeholderResId: Int,
        @DrawableRes errorResId: Int,
        transcodeClass: Class<*>? = null
    ) {
        // At least one of view or target is required; this is what keeps the later !! on the view
        // from failing.
        if (scaleTypeImageView == null && target == null) {
            throw IllegalArgumentException("argument error")
        }
        // A null context or source, or a finishing or destroyed activity, returns quietly without
        // loading.
        if (context == null ||url == null ||isContextDestroyed(context)) return
        // Only File, String, Int (resource id), Uri and Drawable sources are loaded; anything else
        // is ignored.
        if (url !is File && url !is String && url !is Int && url !is Uri &&url !is Drawable) {
            return
        }
        val notWifiLoad = isWifiLoadBlocked(context)
        val requestOptions =
            buildRequestOptions(i, context, scale, notWifiLoad,placeholderResId,errorResId)
        val manager = getRequestManager(context, scaleTypeImageView)
        manager?.let {
            if (scaleTypeImageView != null) {
                // Runs before each view-bound load, using the same manager that will issue the new
                // request.
                BlurBackgroundLoader.clearBlurBackground(scaleTypeImageView, it)
            }
            try {
                // The cast only satisfies the type checker; generics are erased, so
                // as(Bitmap::class.java) still yields a Bitmap request. An
                // IllegalArgumentException from building or submitting is swallowed and the load
                // dropped.
                val typedBuilder = if (transcodeClass != null) {
                    // 使用 as() 的情况（如 Bitmap）
                    @Suppress("UNCHECKED_CAST")
                    it.`as`(transcodeClass as Class<Drawable>).load(url)
                } else {
                    // 使用 asDrawable() 的情况
                    it.load(url)
                }
                val typedWithOptions = typedBuilder.apply(requestOptions)
                // The fade runs only when the controller is enabled, its mode is not 1 and the
                // elapsed-realtime clock has reached enableAtRealtime. Otherwise animation is
                // switched off entirely.
                val fadeFactory = if (ImageFadeInController.enabled && ImageFadeInController.mode != 1 &&
                    SystemClock.elapsedRealtime() >= ImageFadeInController.enableAtRealtime
                ) {
                    ImageFadeInController.crossFadeFactory
                } else {
                    null
                }
                val request = if (fadeFactory != null) {
                        typedWithOptions.transition(DrawableTransitionOptions.with(fadeFactory))
                     } else {
                    typedWithOptions.apply(RequestOptions.noAnimation())
                 }
                // A supplied target takes precedence over the view.
                if (target != null) {
                    @Suppress("UNCHECKED_CAST")
                    request.into(target as Target<Drawable>)
                } else {
                    request.into(scaleTypeImageView!!)
                }
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    @JvmStatic
    fun loadImageWithSize(
        i: Int,
        context: Context?,
        scaleTypeImageView: ImageView?,
        url: Any?,
        @DrawableRes placeholderResId: Int,
        @DrawableRes errorResId: Int ) {
        loadImageInternal(
            i, context, scaleTypeImageView, url, 3f,null, placeholderResId, errorResId,null
        )
    }

    @JvmStatic
    fun loadBitmap(context: Context?, url: Any, target: Target<*>?) {
        // Uses style 1 with radius 0 and Bitmap decoding. With no view, a null target makes
        // loadImageInternal throw IllegalArgumentException.
        loadImageInternal(
            1, context, null, url, 0f,target, 0, 0, Bitmap::class.java
        )
    }

    /**
     * 清除旧请求和旧图片后重新加载，并设置加载监听
     */
    @JvmStatic
    fun loadImageWithListener(
        context: Context?,
        timgImageIv: ImageView,
        url: String?, listener: RequestListener<Drawable>?
    ) {
        // The previous request is cancelled and the view blanked before the new load, so the old
        // image is not shown while this one runs. The listener receives the result, which is shown
        // without animation.
        if (context == null || url == null || isContextDestroyed(context)) return
        val manager = getRequestManager(context, timgImageIv)
        manager?.let {
            try {
                BlurBackgroundLoader.clearBlurBackground(timgImageIv, it)
                it.clear(timgImageIv)
                timgImageIv.setImageDrawable(null)
                val requestOptions =
                    buildRequestOptions(
                        1,
                        context,
                        3f,
                        isWifiLoadBlocked(context),
                        0,
                        0
                    )
                it.load(url)
                    .apply(requestOptions)
                    .apply(RequestOptions.noAnimation())
                    .listener(listener)
                    .into(timgImageIv)
            } catch (_: IllegalArgumentException) {
            }
        }

    }


    // 设置图片的边缘渐变
    @JvmStatic
    fun applyFadeEdge(context: Context, drawable: BitmapDrawable): BitmapDrawable {
        // Example: on density 3 the fade band is 69 px. Row 0 gets alpha 0, row 34 gets 34 / 69 x
        // 255 = 125, and rows 69 and below stay at 255. A band of 0 px leaves every row opaque.
        // The source bitmap is only read; a new ARGB_8888 bitmap is returned.
        val bitmap = drawable.bitmap
        val width = bitmap.width
        val height = bitmap.height

        // 计算顶部渐变区域的高度
        val fadeHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 23f, context.resources.displayMetrics
        ).toInt() // 计算顶部 23dp 的高度

        // 创建一个新的Bitmap，处理渐变效果
        val gradientBitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(gradientBitmap).apply {

            val paint = Paint()

            // 创建渐变数组，预计算每个像素的透明度
            val gradientAlpha = IntArray(height)

            // 遍历每一行，计算从完全透明到完全不透明的渐变
            for (y in 0 until height) {
                when {
                    // 从0dp到23dp，渐变从透明到不透明
                    y < 0 -> gradientAlpha[y] = 0
                    y < fadeHeightPx -> {
                        val fadeStart = 0f
                        val fadeEnd = 1.0f
                        val alpha = (fadeStart + (y / fadeHeightPx.toFloat()) * (fadeEnd - fadeStart)) * 255
                        gradientAlpha[y] = alpha.toInt()
                    }
                    else -> {
                        // 其他部分完全不透明
                        gradientAlpha[y] = 255
                    }
                }
            }

            // 将渐变效果应用到每一行像素
            for (y in 0 until height) {
                // Each row is copied as a one-pixel-high strip at its precomputed alpha.
                paint.alpha = gradientAlpha[y]  // 设置透明度
                drawBitmap(bitmap, Rect(0, y, width, y + 1), Rect(0, y, width, y + 1), paint)
            }
        }

        return gradientBitmap.toDrawable(context.resources)
    }

    @JvmStatic
    fun isWifiLoadBlocked(context: Context?): Boolean {
        // Loads are blocked only when the WIFI_SWITCH preference is true and the Wi-Fi radio is
        // off. This checks whether Wi-Fi is enabled, not whether it is connected.
        return SPUtils.getBoolean(context, "WIFI_SWITCH") && !isWifiEnabled(context)
    }

    private fun isWifiEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Any failure to read the Wi-Fi state counts as disabled, which blocks network loads when
        // the preference is on.
        return try {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.isWifiEnabled
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun loadBlurBackground(
        context: Context?,
        view: ImageView,
        scale: Float,
        url: String?,
        @DrawableRes placeholderResId: Int,
        roundCorner: Boolean
    ) {
        // The key holds every input that changes the result, including the Wi-Fi state and the
        // view's scale type. A call whose key equals the one stored on the view returns without
        // restarting.
        val notWifiLoad = isWifiLoadBlocked(context)
        val requestKey = BlurBackgroundLoader.BlurRequestKey(
            url, scale, placeholderResId, roundCorner, notWifiLoad, view.scaleType
        )
        val blurLoadState = view.getTag(R.id.image_blur_load_state) as? BlurBackgroundLoader.BlurLoadState
        if (blurLoadState?.requestKey == requestKey) {
            return
        }
        // If Glide cannot bind to the view, the call ends before any tag or background is touched.
        val manager = try {
            Glide.with(view)
        } catch (_: IllegalArgumentException) {
            return
        }
        (view.getTag(R.id.image_blur_load_state) as? BlurBackgroundLoader.BlurLoadState)?.let { oldState ->
            view.setTag(R.id.image_blur_load_state, null)
            oldState.target?.let { manager.clear(it) }
            view.background = null
        }
        // The old state's tag, target and background are cleared first. Then the new state is
        // tagged and the placeholder is set as the view background.
        val state = BlurBackgroundLoader.BlurLoadState(requestKey)
        view.setTag(R.id.image_blur_load_state, state)
        view.setBackgroundResource(placeholderResId)
        val fitCenterFactory = if (ImageFadeInController.enabled && ImageFadeInController.mode != 1 &&
            SystemClock.elapsedRealtime() >= ImageFadeInController.enableAtRealtime
        ) {
            ImageFadeInController.fitCenterFactory
        } else {
            null
        }
        // The foreground load shows the placeholder and reads only from cache when loads are
        // blocked. It passes the listener the same state object, plus whether the fit-center fade
        // is in use.
        val builder = manager
            .asDrawable()
            .load(url)
            .apply(RequestOptions().onlyRetrieveFromCache(notWifiLoad))
            .placeholder(placeholderResId)
            .listener(
                BlurBackgroundLoader.ForegroundRequestListener(
                    view,
                    manager,
                    scale,
                    url,
                    placeholderResId,
                    roundCorner,
                    notWifiLoad,
                    fitCenterFactory != null,
                    state
                )
            )
        val requestBuilder = if (fitCenterFactory != null) {
            builder.transition(DrawableTransitionOptions.with(fitCenterFactory))
        } else {
            builder.dontAnimate()
        }
        requestBuilder.into(view)
    }


    /**
     * 给图片增加圆角
     */
    open class GlideRoundTransformCenterCrop(private val radius: Float) :
        CenterCrop() {

        /**
         * Crops the image to fill outWidth x outHeight, then paints the crop through a
         * BitmapShader as one anti-aliased rounded rectangle. pool.get returns a cleared bitmap,
         * so the corners outside the rectangle stay transparent. Example: a 200x100 output with
         * radius 8 keeps the full 200x100 with 8 px rounded corners.
         */
        override fun transform(
            pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
        ): Bitmap? {
            // centerCrop scales the image to fill outWidth x outHeight and crops the overflow.
            // The corners are rounded on that size.
            val mBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

            if (mBitmap == null) return null

            // 从池中复用或创建新Bitmap
            val result = pool[mBitmap.width, mBitmap.height, Bitmap.Config.ARGB_8888]
                ?: Bitmap.createBitmap(mBitmap.width, mBitmap.height, Bitmap.Config.ARGB_8888)

            // 使用BitmapShader绘制圆角矩形
            val canvas = Canvas(result)
            val paint = Paint().apply {
                shader = BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                isAntiAlias = true
            }
            canvas.drawRoundRect(RectF(0f, 0f, mBitmap.width.toFloat(), mBitmap.height.toFloat()), radius, radius, paint)
            return result
        }

        /**
         * The radius is part of the cache key, and equals and hashCode use it too, so Glide caches
         * each radius separately.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("GlideRoundTransformCenterCrop$radius".toByteArray(CHARSET))
        }

        override fun equals(other: Any?) = other is GlideRoundTransformCenterCrop && other.radius == radius

        override fun hashCode() = "GlideRoundTransformCenterCrop$radius".hashCode()
    }


}
