/*
 * Keeps the latest device orientation reported by the platform sensor callback in a public field
 * that callers read directly.
 */
package com.dravator.alrecord.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {

    /**
     * 进行手机方向的判定
     ******/
    public int orientation;

    public OrientationDetector(Context context) {
        super(context);
    }

    public interface OrientationChangedListener {
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        // Holds 0 to 359 degrees, or -1 when the device lies flat.
        orientation = degrees;
    }
}
