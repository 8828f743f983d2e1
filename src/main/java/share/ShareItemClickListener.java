/*
 * Handles a tap on one share cell by passing its key to the adapter's listener.
 */
package share;

import android.view.View;

public class ShareItemClickListener implements View.OnClickListener {

    public final ShareAdapter adapter;
    public final String item;

    public ShareItemClickListener(ShareAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time; with no listener set, the tap does nothing.
        ShareListener l = adapter.listener;
        if (l != null) l.onShareSelected(item);
    }
}
