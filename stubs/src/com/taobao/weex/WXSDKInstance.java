/*
 * Stand-in for the weex runtime inside uni-app (com.taobao.weex, a host program that is not
 * served): the page instance a module runs in; it gives the module its context.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
