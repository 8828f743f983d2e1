/*
 * Holds the JS bridge callback, the current login listener and the pending user-id callback in one
 * static instance that the fragments and callbacks share.
 */
package app.uniapp;

import com.dravator.client.callback.O2OAsyncUIDCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class JsCallbackHolder {
    public RyLoginCallback loginListener;
    public UniJSCallback jsCallback;
    public O2OAsyncUIDCallback uidCallback;

    public static class SharedHolder {
        public static JsCallbackHolder instance = new JsCallbackHolder();
    }
}
