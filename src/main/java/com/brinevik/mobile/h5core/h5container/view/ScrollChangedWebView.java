/*
 * A WebView that sorts each scroll change into reaching the bottom, sitting at the top or an
 * ordinary scroll. It reports exactly one of these to the single listener set through
 * setOnScrollChangeListener.
 */
package com.brinevik.mobile.h5core.h5container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollChangedWebView extends WebView {
    public interface OnScrollChangeListener {
        public void onPageEnd(int l, int t, int oldl, int oldt);

        public void onPageTop(int l, int t, int oldl, int oldt);

        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener scrollListener;

    public ScrollChangedWebView(Context context) {
        super(context);
    }

    public ScrollChangedWebView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollChangedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        // Content height is scaled to screen pixels and compared with the bottom of the viewport;
        // a gap under 1 pixel counts as the end. For example, content of 1000 at scale 2 is 2000,
        // and a height of 800 scrolled to 1200 reaches 2000, so onPageEnd fires. The end check
        // runs first, so a page that fits on screen at scroll 0 reports onPageEnd rather than
        // onPageTop.
        float contentHeight = getContentHeight() * getScale();
        int currentHeight = (int) (getHeight() + getScrollY());
        if (Math.abs(contentHeight - currentHeight) < 1) {
            // 页面到底部
            scrollListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            scrollListener.onPageTop(l, t, oldl, oldt);
        } else {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
