/*
 * Stand-in for the weex runtime inside uni-app (com.taobao.weex, a host program that is not
 * served): the base of a weex module; the runtime sets mWXSDKInstance before it calls a method.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
