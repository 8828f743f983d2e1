/*
 * Draws a vertical wheel of adapter texts that turns with touch: drags move the items directly,
 * flings run a Scroller stepped by a posted Runnable, and a release or the end of a fling snaps to
 * the nearest item. The position is currentItem plus scrollingOffset, a pixel shift under one row;
 * doScroll is the one path that moves both during a gesture and tells change listeners when
 * currentItem moves.
 */
package com.brinevik.mobile.ytui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items that the user turns by dragging or flinging; it stops on the item in its
 * middle, which is the current item. A cyclic wheel goes round, a plain one stops at its ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /** How far the items are drawn from their resting place, less than one item. */
    protected int scrollingOffset;
    private boolean scrolling;
    /**
     * The Scroller's y at the previous fling step, so each step scrolls only by the difference.
     */
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling stops the Scroller; the pending flingStep then finds it
                // finished and snaps. Returning true claims the gesture so its later events reach
                // this view.
                if (scrolling) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new one, so it is negated: a finger moving down
                // gives a positive delta, the items' downward direction.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts from the wheel's absolute pixel position. A plain wheel is
                // bounded by 0 and count row heights; a cyclic one gets half of Integer.MAX_VALUE
                // either way, in effect no bound. The velocity is reversed and halved to match
                // doScroll's sign.
                lastScrollY = currentItem * itemHeight + scrollingOffset;
                int max = cyclic ? Integer.MAX_VALUE / 2 : getItemsCount() * itemHeight;
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, cyclic ? -max : 0, max);
                post(flingStep);
                return true;
            }
        });
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // Runs every 16 ms while the fling lasts, scrolling by how far the Scroller's y moved
            // since the last run, then snaps once it ends.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(lastScrollY - y);
                lastScrollY = y;
                postDelayed(this, 16);
            } else {
                justify();
            }
        }
    };

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps currentItem inside the new adapter without telling listeners: with 3 items and
        // currentItem 7 it becomes 2, with none it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Turns the wheel to the item. A cyclic wheel wraps an index outside its items round; a plain
     * one ignores it.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways; with 10 items, -1 becomes 9 and 12 becomes 2. The added count
            // corrects Java's negative remainder.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates a copy so a listener may add listeners during notification without breaking the
        // loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected int getItemHeight() {
        return itemHeight;
    }

    private void startScrolling() {
        // Only the first drag of a gesture reports a start; justify clears the flag and reports
        // the finish.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items by delta pixels (down is positive), changing the current item on the way. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so each whole row in the offset becomes one item
        // step and the remainder stays. With 100-pixel rows, item 5 and offset 30, a delta of 150
        // makes 180: one step to item 4, offset 80.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        int offset = scrollingOffset - steps * itemHeight;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else {
            // A plain wheel stops at its ends: it cannot go past item 0 or pull it further down,
            // nor past the last item or push it further up, and the offset is dropped there.
            if (pos < 0 || (pos == 0 && offset > 0)) {
                pos = 0;
                offset = 0;
            }
            if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
                pos = count - 1;
                offset = 0;
            }
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /** Snaps to the nearest item and reports the end of the scroll. */
    private void justify() {
        // Past half a row the scroll completes the step: offset 70 of 100 scrolls 30 more,
        // reaching one row, so the item changes and the offset is 0; offset -70 scrolls -30.
        // Otherwise the offset is undone.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        } else if (scrollingOffset != 0) {
            doScroll(-scrollingOffset);
        }
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel swallows touches without moving.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A drag ending without a fling snaps here; after a fling the Scroller is still running
        // and flingStep snaps when it ends.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus padding, fitted to the parent's limit by resolveSize.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getHeight() / 2;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        drawItems(canvas, center);
    }

    /** Draws the items around the current one, the one in the middle darkest. */
    protected void drawItems(Canvas canvas, int center) {
        int count = getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            String text = index >= 0 && index < count ? adapter.getItem(index) : null;
            if (text == null) {
                continue;
            }
            float y = center + i * itemHeight + scrollingOffset;
            // Fades over two and a half rows from the centre: a neighbour 100 pixels away with
            // 100-pixel rows has distance 0.4 and alpha 183; from 250 pixels on, alpha stays 76.
            float distance = Math.min(1f, Math.abs(y - center) / (itemHeight * 2.5f));
            textPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the text's middle lies on y.
            canvas.drawText(text, getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
