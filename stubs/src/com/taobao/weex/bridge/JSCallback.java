/*
 * Stand-in for the weex runtime inside uni-app (com.taobao.weex, a host program that is not
 * served): the page's callback handed to a module method.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
