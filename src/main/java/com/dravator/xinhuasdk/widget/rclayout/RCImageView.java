/*
 * Clips the image to a rounded rectangle the size of the view before drawing it. setRadius stores
 * the radius in pixels and redraws, and a radius of zero or less leaves the image unclipped.
 */
package com.dravator.xinhuasdk.widget.rclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners (radius in px).
 */
public class RCImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private int radius;

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // The path is reused across draws, so reset drops the last rectangle before the
            // current width and height are added.
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
