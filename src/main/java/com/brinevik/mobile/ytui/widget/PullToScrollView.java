/*
 * A ScrollView behind a collapsing header. As the view scrolls, the title view is shifted by the
 * scroll offset so it stays at the top. A listener is told when the header collapses or expands
 * and how far it is still open. setTitleView and setHeadView must both be called before the first
 * scroll change, or onScrollChanged throws. Mostly horizontal drags are not intercepted, so
 * children can handle them.
 */
package com.brinevik.mobile.ytui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToScrollView extends ScrollView {
    private boolean expanded;
    private View headView;
    /**
     * The open fraction recorded when a value snapped to 0 or 1; values in between are filtered
     * against it.
     */
    private float lastPercent;
    private float lastX;
    private float lastY;
    private ScrollStateListener scrollListener;
    private View titleView;
    private float totalDeltaX;
    private float totalDeltaY;

    /**
     * changed receives the new expanded state; openPercent runs from 1, head fully shown, to 0,
     * collapsed.
     */
    public interface ScrollStateListener {
        void changed(boolean z);

        void openPercent(float f);
    }

    /**
     * Unlike the other constructors, this one leaves the over-scroll mode unchanged.
     */
    public PullToScrollView(Context context) {
        super(context);
        this.expanded = true;
        this.lastPercent = 0.0f;
    }

    public PullToScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.expanded = true;
        this.lastPercent = 0.0f;
        disableOverScroll();
    }

    public PullToScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.expanded = true;
        this.lastPercent = 0.0f;
        disableOverScroll();
    }

    @TargetApi(21)
    public PullToScrollView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.expanded = true;
        this.lastPercent = 0.0f;
        disableOverScroll();
    }

    private void disableOverScroll() {
        setOverScrollMode(2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and resets the totals; 2 is ACTION_MOVE and adds the absolute
        // movement on each axis. Once horizontal travel exceeds vertical, say 11 against 5, it
        // returns false and the scroll view does not take the gesture.
        switch (motionEvent.getAction()) {
            case 0:
                this.totalDeltaY = 0.0f;
                this.totalDeltaX = 0.0f;
                this.lastX = motionEvent.getX();
                this.lastY = motionEvent.getY();
                break;
            case 2:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                this.totalDeltaX += Math.abs(x - this.lastX);
                this.totalDeltaY += Math.abs(y - this.lastY);
                this.lastX = x;
                this.lastY = y;
                if (this.totalDeltaX > this.totalDeltaY) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        if (this.titleView == null) {
            throw new IllegalStateException("titleView 不能为空");
        } else if (this.headView != null) {
            // Moving the title down by scrollY keeps it fixed on screen while the content scrolls
            // under it.
            this.titleView.setTranslationY((float) i2);
            // Hysteresis: collapse once the visible head height drops below 1.2 title heights,
            // expand once it rises above 1.8. With head 500 and title 100, that means scrollY
            // above 380 collapses and scrollY below 320 expands.
            if (((float) (this.headView.getHeight() - i2)) < ((float) this.titleView.getHeight()) * 1.2f) {
                if (this.expanded && this.scrollListener != null) {
                    this.scrollListener.changed(!this.expanded);
                }
                this.expanded = false;
            } else if (((float) (this.headView.getHeight() - i2)) > ((float) this.titleView.getHeight()) * 1.8f) {
                if (!this.expanded && this.scrollListener != null) {
                    this.scrollListener.changed(!this.expanded);
                }
                this.expanded = true;
            }
            if (this.scrollListener != null) {
                float f = 0.0f;
                // The open fraction falls linearly over head minus title height, so scrollY 200 of
                // 400 gives 0.5, and it stays 0 past that.
                if (i2 <= this.headView.getHeight() - this.titleView.getHeight()) {
                    f = 1.0f - ((((float) i2) * 1.0f) / ((float) (this.headView.getHeight() - this.titleView.getHeight())));
                } else if (i2 < 0) {
                    f = 1.0f;
                }
                // Values within 0.001 of either end are reported as exactly 1 or 0. lastPercent
                // takes the unsnapped value, so the check below skips a second report.
                if (((double) Math.abs(1.0f - f)) < 0.001d) {
                    this.lastPercent = f;
                    f = 1.0f;
                    this.scrollListener.openPercent(1.0f);
                } else if (((double) Math.abs(f)) < 0.001d) {
                    this.lastPercent = f;
                    f = 0.0f;
                    this.scrollListener.openPercent(0.0f);
                }
                // Values in between are reported only when they differ by at least 0.1 from the
                // last snapped value.
                if (!(((double) Math.abs(this.lastPercent - f)) < 0.1d)) {
                    this.scrollListener.openPercent(f);
                }
            }
        } else {
            throw new IllegalStateException("headView 不能为空");
        }
    }

    public void setHeadView(View view) {
        this.headView = view;
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollListener = scrollStateListener;
    }

    public void setTitleView(View view) {
        this.titleView = view;
    }
}
