/*
 * Handed to each native handler so it can answer the page. Each method packs a JavaScript function
 * name, an argument type and an optional argument into a WVJBResponseMessage and passes it to the
 * bridge given at construction, which runs the resulting call. The untyped onCallback overloads
 * pick the type from the argument: no data calls the function empty, String data is quoted as a
 * string, and a JSONObject is passed as a JSON literal.
 */
package com.brinevik.mobile.h5core.jsbridge;

import org.json.JSONObject;

/**
 * 回调接口，返回值类型
 *
 */
public class WVJBResponseCallback {
    private WebViewJavascriptBridgeBase bridge;

    public WVJBResponseCallback(WebViewJavascriptBridgeBase b) {
        bridge = b;
    }

    public void onCallback(String methodName) {
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_NULL, null);
    }

    public void onJsonTypeCallback(String methodName, String data) {
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_JSON, data);
    }

    public void onStringTypeCallback(String methodName, String data) {
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_STRING, data);
    }


    public void onCallback(String methodName, String data) {
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_STRING, data);
    }

    public void onJsonTypeCallback(String methodName, JSONObject data) {
        // data.toString() means a null JSONObject throws NullPointerException here and in the
        // other JSONObject overloads.
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_JSON, data.toString());
    }

    public void onStringTypeCallback(String methodName, JSONObject data) {
        // The object's JSON text is quoted, so the page receives a string rather than an object.
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_STRING, data.toString());
    }


    public void onCallback(String methodName, JSONObject data) {
        sendResponse(methodName, WVJBResponseMessage.MESSAGE_TYPE_JSON, data.toString());
    }

    private void sendResponse(String methodName, int argumentType, String argument) {
        WVJBResponseMessage message = new WVJBResponseMessage(methodName, argumentType, argument);
        bridge.sendResponse(message);
    }
}
