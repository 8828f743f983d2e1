/*
 * A ListView measured to the full height of all its rows, so it can sit inside an outer scrolling
 * container.
 */
package com.brinevik.mobile.ytui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 将ListView的高度自适应所有子控件，供外部scrollview包装
 */
public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * The height spec is AT_MOST with Integer.MAX_VALUE >> 2, so ListView measures every row and
     * is not held to the parent's height.
     */
    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
