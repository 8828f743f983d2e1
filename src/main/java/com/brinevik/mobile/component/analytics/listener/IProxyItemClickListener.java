/*
 * Applies the same interception to adapter item clicks. The wrapper passes parent, view, position
 * and id to the proxy first, and forwards them unchanged to the original item listener unless the
 * proxy returns true. The stored activity and fragment names are exposed so the proxy can tag the
 * click.
 */
package com.brinevik.mobile.component.analytics.listener;

import android.view.View;
import android.widget.AdapterView;

public interface IProxyItemClickListener {

    boolean onProxyClick(WrapClickListener wrapClickListener, AdapterView<?> parent, View v, int position, long id);

    class WrapClickListener implements AdapterView.OnItemClickListener {

        AdapterView.OnItemClickListener wrappedListener;
        IProxyItemClickListener proxyListener;
        String fragmentName;
        String activityName;

        public WrapClickListener(AdapterView.OnItemClickListener listener, String activity, String fragment,
                                 IProxyItemClickListener proxyListener) {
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The proxy receives the wrapper itself as its first argument, so it can read the
            // names through the getters. Returning true marks the click handled and skips the
            // wrapped listener.
            if (proxyListener == null || !proxyListener.onProxyClick(this, parent, view, position, id)) {

                if (wrappedListener != null) {
                    wrappedListener.onItemClick(parent, view, position, id);
                }
            }
        }

    }
}
