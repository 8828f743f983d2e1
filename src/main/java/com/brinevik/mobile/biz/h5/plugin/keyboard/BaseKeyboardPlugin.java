package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

/**
 * The keyboard plugins' shared state: each plugin's keyboard, the last keyboard shown by any of
 * them, and how many of their keyboards are showing (the page is told to close its input when none
 * is left).
 */
abstract class BaseKeyboardPlugin extends YTBasePlugin {

    /** Salt of the passMd5 that the password keyboards return. */
    static final String KEYBOARDPLUGIN_TAG = "YTKeyboardPlugin";

    static YTSafeKeyboard gLastShowKeyboard;
    static int mShowKeyboardNumber;

    YTSafeKeyboard keyboard;

    BaseKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }
}
