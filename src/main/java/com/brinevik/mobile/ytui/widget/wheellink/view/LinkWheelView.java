/*
 * Turns like WheelView but paints adapter views instead of texts: drawItems keeps an off-screen
 * vertical LinearLayout of the rows around the current item, trims and refills it through
 * WheelRecycle, then lays it out and draws it shifted by the scroll. getItemsCount is overridden
 * so all inherited scrolling uses the view adapter's count.
 */
package com.brinevik.mobile.ytui.widget.wheellink.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinevik.mobile.ytui.widget.wheel.WheelView;
import com.brinevik.mobile.ytui.widget.wheellink.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel whose items are views from a WheelViewAdapter, reused through WheelRecycle; it turns
 * and stops like WheelView.
 */
public class LinkWheelView extends WheelView {

    private static final int HALF_ITEMS = 3;

    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelChangedListener> linkListeners = new ArrayList<>();
    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * Item index of the layout's first child; child k holds item firstItem + k.
     */
    private int firstItem;

    public LinkWheelView(Context context) {
        super(context);
    }

    public LinkWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        recycle.clearAll();
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        // Passing null still runs setAdapter's clamp, which reads the overridden count, so
        // currentItem moves inside the new view adapter and the offset clears.
        setAdapter(null);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public boolean canCyclic() {
        return isCyclic();
    }

    /**
     * Overloads rather than overrides, since the listener type is this package's own; these
     * listeners hear changes after the inherited ones.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        linkListeners.add(listener);
    }

    @Override
    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener listener : new ArrayList<>(linkListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void drawItems(Canvas canvas, int center) {
        if (viewAdapter == null) {
            return;
        }
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        ItemsRange range = new ItemsRange(getCurrentItem() - HALF_ITEMS, HALF_ITEMS * 2 + 1);
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        // An empty layout means nothing was kept, so filling starts at the range's first item.
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        // Missing rows above go in at the top, moving firstItem down one each; rows below are
        // appended.
        for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(itemView(i), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(itemView(i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        // The layout is never attached to a window, so it is measured at the view's width and
        // natural height and laid out by hand.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        canvas.save();
        // Centres the current item's row on center: with 100-pixel rows, center 250 and firstItem
        // three below current, the shift is -100 plus the offset, so that row spans 200 to 300.
        canvas.translate(0, center - getItemHeight() / 2f - (getCurrentItem() - firstItem) * getItemHeight() + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private View itemView(int index) {
        int count = getItemsCount();
        // A cyclic wheel wraps the index; on a plain wheel, places beyond the ends get the empty
        // view, keeping the row spacing.
        if (isCyclic() && count > 0) {
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        }
        return viewAdapter.getItem(index, recycle.getItem(), itemsLayout);
    }
}
