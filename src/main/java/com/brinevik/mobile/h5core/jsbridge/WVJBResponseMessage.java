/*
 * Builds the JavaScript statement that calls a page function with the stored argument. The type
 * decides the form: no argument gives name(), a string argument is JSON-quoted, and a JSON
 * argument is inserted unchanged. An empty name or an unknown type gives null, and the bridge runs
 * nothing for that.
 */
package com.brinevik.mobile.h5core.jsbridge;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

public class WVJBResponseMessage implements Serializable {
    public static final int MESSAGE_TYPE_NULL = 0;
    public static final int MESSAGE_TYPE_STRING = 1;
    public static final int MESSAGE_TYPE_JSON = 2;

    private String _methodName;
    private String argument;
    private int argumentType;

    public WVJBResponseMessage(String methodName) {
        this(methodName, MESSAGE_TYPE_NULL, null);
    }

    public WVJBResponseMessage(String methodName, int argumentType, String argument) {
        this._methodName = methodName;
        this.argumentType = argumentType;
        this.argument = argument;
    }

    public String responseCommand() {
        if (!TextUtils.isEmpty(this._methodName)) {
            if (argumentType == MESSAGE_TYPE_NULL) {
                String command = _methodName;
                // "cb" becomes "cb()", while "cb(1)" already ends with ")" and is used as is.
                if (!_methodName.endsWith(")")) {
                    command += "()";
                }
                return command;
            } else if (argumentType == MESSAGE_TYPE_STRING) {
                // String.valueOf turns a null argument into the text "null", so the call becomes
                // cb("null"); quote also escapes quotes and backslashes, so He said "hi" becomes
                // cb("He said \"hi\"").
                return _methodName + "(" + JSONObject.quote(String.valueOf(argument)) + ")";
            } else if (argumentType == MESSAGE_TYPE_JSON) {
                // The argument must already be a valid JavaScript expression; a null argument
                // gives cb(null).
                return _methodName + "(" + argument + ")";
            }
        }
        return null;
    }
}
