/*
 * Declares a callback for a view's new and previous width and height.
 */
package com.dravator.alrecord.view;

import android.view.View;

public interface SizeChangedNotifier {
    public interface Listener {
        public void onSizeChanged(View sender, int w, int h, int oldw, int oldh);
    }
}
