/*
 * Shows a digits-only keyboard for a web page input on a JavaScript bridge request and sends each
 * key input's value to the page's callback without masking. A call made while this plugin's
 * keyboard is visible is dropped. Otherwise execute() hides whatever the static
 * BaseKeyboardPlugin.gLastShowKeyboard holds, increments the inherited show counter, parses the
 * request and shows a fresh keyboard that it stores as gLastShowKeyboard. The hide listener
 * decrements the counter and, when it hits zero, runs the page's _hideKeyboard with the stored
 * input id.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯数字键盘
 */
public class NumberKeyboardPlugin extends BaseKeyboardPlugin {
    private static final String TAG = "NumberKeyboardPlugin";

    /**
     * 插件被调用的名字
     */
    private final String PLUGIN_NAME = "showNumberKeyboard";
    /**
     * Overwritten by every accepted execute(); key input replies always go through the latest one.
     */
    WVJBResponseCallback responseCallback;
    /**
     * 点键盘完成按钮返回的id
     */
    String inputId;
    /**
     * h5输入框的callBack
     */
    String inputCallback;
    /**
     * 正常键盘的状态监听器
     */
    private KeyboardStateListener normalStateListener = new KeyboardStateListener() {

        @Override
        public void onHideKeyboard(YTSafeKeyboard safeKeyboard, KeyboardHideState state) {
            //判断是否有mShowKeyboardNumber > 1的情况
            if (--mShowKeyboardNumber == 0) {
                // Fires only on the transition to zero, so one show followed by one hide (1 to 0)
                // notifies the page, while an extra counted show keeps the first hide silent.
                String callJs = "_hideKeyboard('" + inputId + "')";
                bridge.evaluateJavascript(callJs);
            }
        }

        @Override
        public void onShowKeyboard(YTSafeKeyboard safeKeyboard) {

        }
    };
    /**
     * 正常输入的键盘监听器
     */
    private KeyboardInputListener normalInputListener = new KeyboardInputListener() {

        @Override
        public void afterKeyInput(YTSafeKeyboard safeKeyboard, String value, int length) {
            // Sends the value given with each key input, unmasked, under the request's callback
            // name.
            Logs.d(TAG, "afterKeyInput-normalInputListener");
            //Java回传键盘出来的值给调用js
            responseCallback.onCallback(inputCallback, value);
        }
    };

    public NumberKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * H5调用安全键盘
     *
     * @param param    JSON 格式 ： {"text":"显示数据",
     *                 "id":"input框的id",
     *                 "callback":"js回调js方法",
     *                 "len":"键盘长度"}
     *                 例如：{
     *                 "len": "6",
     *                 "text": "******",
     *                 "callback": "__ANDROID_KEYBOARD_CALLBACK_poster",
     *                 "id": "12671638210584913"}
     */
    @Override
    public void execute(String param, WVJBResponseCallback jsCallback) {
        try {
            //1.判断当前键盘是否是显示了且是自己，如果是返回
            if (keyboard != null && keyboard.isShowing()) {
                // Returning here leaves every saved field and the counter as the earlier request
                // left them.
                return;
            }
            //2.判断上一个键盘存在是否是显示了，如果是自动关闭
            if (BaseKeyboardPlugin.gLastShowKeyboard != null) {
                if (BaseKeyboardPlugin.gLastShowKeyboard.isShowing()) {
                    BaseKeyboardPlugin.gLastShowKeyboard.hideKeyboard();
                }
                // Reset regardless of whether that keyboard was showing; the new keyboard takes
                // this slot only after showKeyboard().
                BaseKeyboardPlugin.gLastShowKeyboard = null;
            }

            //3.开始处理
            mShowKeyboardNumber++;
            responseCallback = jsCallback;
            // org.json parses "len":"6" to 6 and throws for a missing or non-numeric len.
            // optString gives empty strings for absent text, id or callback.
            JSONObject jsonObject = new JSONObject(param);
            //text：输入框原有内容
            String text = jsonObject.optString("text");
            //h5输入框的长度
            int maxLen = jsonObject.getInt("len");
            //键盘完成返回时，通知js的input控件
            inputId = jsonObject.optString("id");
            inputCallback = jsonObject.optString("callback");

            //安全键盘
            keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, false, maxLen, null);
            keyboard.setKeyRandom(false);
            keyboard.setModalMode(true);
            // Prefills the page's current digits with their length, e.g. "123456" with 6; an empty
            // text is not loaded.
            if (!StringUtil.isEmpty(text)) {
                keyboard.setInputText(text, text.length());
            }

            //监听器
            keyboard.setKeyboardInputListener(normalInputListener);

            //监听器
            keyboard.setKeyboardStateListener(normalStateListener);
            // Listeners are set before this call so they are active once the keyboard is
            // displayed.
            keyboard.showKeyboard();
            BaseKeyboardPlugin.gLastShowKeyboard = keyboard;
        } catch (JSONException e) {
            // Restores the counter raised before parsing (0 to 1 and back to 0) when the request
            // cannot be read, and no keyboard is shown.
            mShowKeyboardNumber--;
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
