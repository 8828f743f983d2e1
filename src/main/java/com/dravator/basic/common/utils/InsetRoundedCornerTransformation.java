/*
 * A Glide transformation that centre-crops the image to a 3:4 card sized from the screen width. It
 * then draws the result into a new ARGB bitmap with rounded corners, a thin white frame, and
 * white-rimmed transparent cut-outs at both bottom corners. Every draw after the crop happens in
 * one offscreen layer, so each Porter-Duff mode combines with what was drawn before it. The
 * outWidth and outHeight Glide passes are not used.
 */
package com.dravator.basic.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.Date;

public class InsetRoundedCornerTransformation extends BitmapTransformation {

    /**
     * Always the empty string.
     */
    public final String url;

    public InsetRoundedCornerTransformation() {
        this.url = ""; // 忽略url内容变化，始终为同一个字符串
    }

    @Override
    public final String toString() {
        return "BlurTransformation("
                + " url=" + url
                + ")";
    }

    @Override
    public final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Card width is the screen width minus 36dp, and height is width / 0.75. For example, a
        // 1080 px screen at density 3 gives 1080 - 108 = 972 by 1296.
        int outerMargin = SizeUtils.dp2px(36);
        int outerWidth = ScreenUtils.getScreenWidth() - outerMargin;
        int outerHeight = (int) (outerWidth * 1.0f / 0.75f);
        // 按目标宽高居中裁剪
        if (toTransform.getWidth() != outerWidth || toTransform.getHeight() != outerHeight) {
            Matrix matrix = new Matrix();
            float scale;
            float dx;
            float dy;
            // This is a cross-multiplied aspect test. A source wider than 3:4 is scaled to the
            // card height and shifted left by half the overflow. For example, 1000x1000 gets scale
            // 1.296 and dx = (972 - 1296) / 2 = -162. Otherwise the source is scaled to the width
            // and centred vertically.
            if (toTransform.getWidth() * outerHeight > toTransform.getHeight() * outerWidth) {
                scale = (float) outerHeight / toTransform.getHeight();
                dx = (outerWidth - toTransform.getWidth() * scale) * 0.5f;
                dy = 0f;
            } else {
                scale = (float) outerWidth / toTransform.getWidth();
                dy = (outerHeight - toTransform.getHeight() * scale) * 0.5f;
                dx = 0f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            // The pooled bitmap keeps the source config, or ARGB_8888 when getConfig() is null.
            // setAlpha then copies the source's hasAlpha flag onto it.
            Bitmap cropped = pool.get(outerWidth, outerHeight,
                    toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            TransformationUtils.setAlpha(toTransform, cropped);
            Paint cropPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            Canvas cropCanvas = new Canvas(cropped);
            cropCanvas.drawBitmap(toTransform, matrix, cropPaint);
            cropCanvas.setBitmap(null);
            toTransform = cropped;
        }

        int stroke = SizeUtils.dp2px(1);
        int outerImageWidth = toTransform.getWidth() + 2 * stroke; // 卡片总宽度增加 2 * 边线宽度
        int outerImageHeight = toTransform.getHeight() + 2 * stroke; // 卡片总高度增加 2 * 边线宽度
        final float roundPx = SizeUtils.dp2px(12);
        // The output must hold transparent corners, hence ARGB_8888. With a 3 px stroke, a
        // 972x1296 crop becomes 978x1302.
        Bitmap output = Bitmap.createBitmap(outerImageWidth, outerImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // 使用离屏缓冲以启用 PorterDuffXfermode
        int saveLayerFlags = Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.ALL_SAVE_FLAG;
        int saveCount = canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null, saveLayerFlags);

        final Paint paint = new Paint();
        // 图像绘制区域的偏移，使其位于卡片内部
        int left = stroke, top = stroke, right = left + toTransform.getWidth(), bottom = top + toTransform.getHeight();
        final Rect srcRect = new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()); // 源图像中要绘制的区域
        final Rect dstRect = new Rect(left, top, right, bottom); // 绘制到 Canvas 上的位置
        final RectF rectF = new RectF(dstRect);

        paint.setAntiAlias(true); // 开启抗锯齿
        // 清空画布（透明）
        canvas.drawARGB(0, 0, 0, 0);
        // 1. 先画圆角矩形（定义圆角剪切区域）
        paint.setColor(0xFF26C73D);
        // This fill colour never shows. The SRC_IN draw that follows replaces it with the image
        // and keeps only its rounded-rect coverage as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 2. SRC_IN：只在目标区域保留源图像内容，实现圆角裁剪
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, srcRect, dstRect, paint); // 绘制圆角白边内的图像

        int margin = 1;
        float strokeWidth = stroke; // 边线宽度
        // 白边绘制设置
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The white rect spans the whole output with a radius stroke + 2 px larger than the
        // image's. Under DST_OVER it appears only where pixels are still transparent: the
        // stroke-wide margin and the gaps outside the image's rounded corners.
        strokePaint.setColor(Color.WHITE);
        // Xfermode：只在目标区域（已画的图像）之外绘制白色矩形，实现白色边框效果
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // DST_OVER：源图像画到目标图像下层（目标图像覆盖在上）
        // 绘制白色边线
        canvas.drawRoundRect(
                0, 0,   // 起点坐标 (0,0)
                outerImageWidth, outerImageHeight,  // 终点坐标：卡片总宽度和总高度
                roundPx + strokeWidth + 2, roundPx + strokeWidth + 2,  // 圆角半径 x 和 y
                strokePaint  // 使用白色画笔
        );

        // 绘制左底部 圆形
        Paint strokeBottomLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Circles centred on the bottom corners. With SRC_IN, white replaces any existing pixel
        // within roundPx of a corner, while transparent pixels stay transparent.
        strokeBottomLeftPaint.setColor(Color.WHITE);
        strokeBottomLeftPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 此模式下只保留两图像重叠的区域
        canvas.drawCircle(0, canvas.getHeight(), roundPx, strokeBottomLeftPaint); // 左下角圆形

        // 绘制右底部 圆形
        canvas.drawCircle(canvas.getWidth(), canvas.getHeight(), roundPx, strokeBottomLeftPaint); // 右下角圆形

        // 清除底部两角的圆形区域
        Paint eraserBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserBottomPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing a smaller radius, roundPx - stroke + 1, leaves a white arc at each bottom
        // corner. For example, 36 - 3 + 1 = 34 leaves a 2 px rim between radius 34 and 36.
        canvas.drawCircle(0, canvas.getHeight(), roundPx - strokeWidth + margin, eraserBottomPaint); // 左下角圆形
        canvas.drawCircle(canvas.getWidth(), canvas.getHeight(), roundPx - strokeWidth + margin, eraserBottomPaint); // 右下角圆形
        eraserBottomPaint.setXfermode(null);
        // Restoring composites the layer into output, so it must follow all the Porter-Duff draws.
        canvas.restoreToCount(saveCount);
        return output;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Mixes the current time and a random number into the key, so each call yields a different
        // digest.
        messageDigest.update((url + new Date().getTime() + Math.random()).getBytes(Key.CHARSET));
    }

}
