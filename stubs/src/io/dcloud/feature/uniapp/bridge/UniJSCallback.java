/*
 * Stand-in for the uni-app runtime (io.dcloud, a host program that is not served): the page's
 * callback handed to a module method. invoke answers once; invokeAndKeepAlive may answer again.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
