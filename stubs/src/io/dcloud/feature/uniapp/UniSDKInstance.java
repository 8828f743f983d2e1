/*
 * Stand-in for the uni-app runtime (io.dcloud, a host program that is not served): the page
 * instance that a native module runs in; it gives the module its context.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
