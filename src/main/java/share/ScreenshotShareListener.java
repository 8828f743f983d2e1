/*
 * Turns a tapped view into a framed image and saves it. The view's drawing cache is captured and a
 * copy is clipped to rounded corners. That copy is drawn 16dp in from each edge of a larger white
 * bitmap, over a dark silhouette of the capture, and DisplayUtils.saveImage then receives the
 * result. All work happens inside one click, and no state is kept between clicks.
 */
package share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import statusbar.DisplayUtils;

public class ScreenshotShareListener implements View.OnClickListener {

    /**
     * The sheet is not kept; the click path never refers back to it.
     */
    public ScreenshotShareListener(ShareSheet sheet) {
    }

    // Renders the view with rounded corners on a shadowed white background and saves the result
    @Override
    public void onClick(View v) {

        Context context = v.getContext();
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap bitmap = v.getDrawingCache();

        // The output grows by pp on each side: if dp(16) gives 48, a 300x200 capture becomes
        // 396x296.
        int pp = DisplayUtils.dp(16);
        int bitmapH = bitmap.getHeight();
        int bitmapW = bitmap.getWidth();

        Paint p2 = new Paint();
        p2.setColor(Color.WHITE);
        p2.setShadowLayer(DisplayUtils.dp(15), 1, 1, Color.BLACK);

        Bitmap shadowBitmap = Bitmap.createBitmap(bitmapW + 2 * pp, bitmapH + 2 * pp, Bitmap.Config.ARGB_8888);
        Canvas cv2 = new Canvas(shadowBitmap);
        cv2.drawPaint(p2);

        Bitmap alphaBmp = bitmap.extractAlpha();
        p2.setColor(Color.DKGRAY);
        p2.setMaskFilter(new BlurMaskFilter(0.1f,BlurMaskFilter.Blur.NORMAL));
        // The silhouette is stretched into a rect 30 pixels inside the area the image later
        // covers, so a capture 60 pixels wide or less gives it no width.
        Rect rect = new Rect(pp + 30, pp + 30, bitmapW + pp - 30, bitmapH + pp - 30);
        cv2.drawBitmap(alphaBmp, null, rect, p2);

        Bitmap radiusBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(radiusBitmap);
        Paint paint = new Paint();
        final Rect rect1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect1);
        final float roundPx = DisplayUtils.dp(5);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the capture's pixels only where the rounded rect was drawn, which leaves
        // the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect1, rect1, paint);

        cv2.drawBitmap(radiusBitmap, pp, pp, null);

        v.destroyDrawingCache();
        DisplayUtils.saveImage(context, shadowBitmap);
        v.destroyDrawingCache();
    }
}
