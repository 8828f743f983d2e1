/*
 * Wraps a view click listener so that a proxy sees each click first, along with the activity and
 * fragment names given at construction. If the proxy returns true it consumes the click; otherwise
 * the original listener runs.
 */
package com.brinevik.mobile.component.analytics.listener;

import android.view.View;

public interface IProxyClickListener {

    boolean onProxyClick(WrapClickListener wrapClickListener, View v);

    class WrapClickListener implements View.OnClickListener {

        View.OnClickListener wrappedListener;
        IProxyClickListener proxyListener;
        String fragmentName;
        String activityName;

        public WrapClickListener(View.OnClickListener listener, String activity, String fragment,
                                 IProxyClickListener proxyListener) {
            this.wrappedListener = listener;
            this.proxyListener = proxyListener;
            this.activityName = activity;
            this.fragmentName = fragment;
        }

        public String getmActivityName() {
            return activityName;
        }

        public String getmFragmentName() {
            return fragmentName;
        }

        @Override
        public void onClick(View v) {

            // A null proxy or a false return lets the click through, and a null wrapped listener
            // turns the click into a no-op.
            if (proxyListener == null || !proxyListener.onProxyClick(this, v)) {

                if (wrappedListener != null) {
                    wrappedListener.onClick(v);
                }
            }
        }

    }
}
