package com.dravator.basic.common.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.dravator.xinhuasdk.transformations.BlurTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * A quick blur for backgrounds: the image is first scaled by [scale] (1 keeps its size), then
 * blurred. The url keys the cached result; it may be null, as the picture that Glide then fails to load.
 */
class FastBlurTransformation(private val scale: Float, private val url: String?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = (toTransform.width * scale).roundToInt().coerceAtLeast(1)
        val height = (toTransform.height * scale).roundToInt().coerceAtLeast(1)
        return BlurTransformation.blur(Bitmap.createScaledBitmap(toTransform, width, height, true), RADIUS)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$scale$url".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is FastBlurTransformation && other.scale == scale && other.url == url

    override fun hashCode(): Int = "$ID$scale$url".hashCode()

    companion object {
        private const val ID = "com.dravator.basic.common.utils.FastBlurTransformation"
        private const val RADIUS = 8
    }
}
