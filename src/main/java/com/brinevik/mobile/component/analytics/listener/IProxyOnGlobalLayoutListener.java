package com.brinevik.mobile.component.analytics.listener;

import android.view.ViewTreeObserver;

public interface IProxyOnGlobalLayoutListener {

    /** A layout pass of the screen with the given tag happened. */
    boolean onProxyClick(WrapClickListener wrapClickListener, String activityTag);

    /**
     * Hands each layout pass of a screen's view tree to the proxy, with the screen's tag.
     */
    class WrapClickListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final String activityTag;
        private final IProxyOnGlobalLayoutListener proxyListener;

        public WrapClickListener(String activityTag, IProxyOnGlobalLayoutListener proxyListener) {
            this.activityTag = activityTag;
            this.proxyListener = proxyListener;
        }

        @Override
        public void onGlobalLayout() {
            if (proxyListener != null) {
                proxyListener.onProxyClick(this, activityTag);
            }
        }
    }
}
