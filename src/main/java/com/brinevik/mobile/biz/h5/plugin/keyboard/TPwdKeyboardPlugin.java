/*
 * Shows a digit password keyboard on a JavaScript bridge request and returns its result to the
 * page in two stages. While typing, each key input sends only an asterisk mask with passVal fixed
 * at "1". On hide, the real text is read once, encrypted through CryptoUtil.sm2Encrypt, hashed
 * with the base class tag by Md5Util, and sent together with its mask. execute() follows the
 * shared show sequence: hide the keyboard in BaseKeyboardPlugin.gLastShowKeyboard, raise the
 * inherited counter, parse the request, and show and record the new keyboard. After replying, the
 * hide listener empties the saved id, callback and random fields.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.security.codec.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全键盘插件
 * 数字密码键盘
 * 参数：{"id":"input框的id", "callback":"js回调js方法", "len":"键盘长度", "random":"随机数种子"}
 * "len":键盘长度一定要传
 *
 * 键盘隐藏时返回给H5：
 * "passVal":密文
 * "passMd5":密码md5
 * "showVal":显示的密码
 */
public class TPwdKeyboardPlugin extends BaseKeyboardPlugin {
    private static final String TAG = "TPwdKeyboardPlugin";
    /**
     * 插件被调用的名字
     */
    private final String PLUGIN_NAME = "showTPwdKeyboard";
    /**
     * Replaced by each accepted execute(); both the key-input and hide replies use it.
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
     * 随机种子
     */
    String inputRandomKey;

    /**
     * 加密的键盘状态监听器
     */
    private KeyboardStateListener encryptStateListener = new KeyboardStateListener() {

        /**
         * 隐藏的时候
         */
        @Override
        public void onHideKeyboard(YTSafeKeyboard safeKeyboard, KeyboardHideState state) {
            // All three fields are empty once the reset at the end has run. A repeated hide for
            // the same request therefore returns here, without lowering the counter or replying
            // twice.
            if (StringUtil.isEmpty(inputId) && StringUtil.isEmpty(inputCallback) && StringUtil.isEmpty(inputRandomKey)) {
                //没有待回调的输入时不处理
                return;
            }
            //判断是否有mShowKeyboardNumber > 1的情况
            if (--mShowKeyboardNumber == 0) {
                String callJs = "_hideKeyboard('" + inputId + "')";
                bridge.evaluateJavascript(callJs);
            }
            // The typed digits are read only here, at hide time; key-input replies never carry
            // them.
            String value = safeKeyboard.getInputText();
            String passVal = "";
            String showVal = "";
            JSONObject returnObj = new JSONObject();
            // For example, "123456" yields showVal "******" and passVal its encrypted form. With
            // empty text both stay empty, though passMd5 is still put.
            if (!StringUtil.isEmpty(value)) {
                passVal = CryptoUtil.sm2Encrypt(YTBaseApplication.getInstance(),value);
                for (int i = 0; i < value.length(); i++) {
                    showVal += "*";
                }
            }
            // If a put fails, the error is only logged and the reply still goes out with the
            // fields already set.
            try {
                returnObj = new JSONObject();
                returnObj.put("passVal", passVal);
                returnObj.put("passMd5", Md5Util.encode(value + KEYBOARDPLUGIN_TAG));
                returnObj.put("showVal", showVal);
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
            //Java回传键盘出来的值给调用js
            responseCallback.onCallback(inputCallback, returnObj);
            // This reset has to follow the reply, which still needs inputCallback, and it arms the
            // early return at the top for a later hide.
            inputId = "";
            inputCallback = "";
            inputRandomKey = "";
        }

        @Override
        public void onShowKeyboard(YTSafeKeyboard safeKeyboard) {

        }
    };
    /**
     * 加密的键盘输入监听器，只返回显示用的掩码
     */
    private KeyboardInputListener encryptInputListener = new KeyboardInputListener() {

        @Override
        public void afterKeyInput(YTSafeKeyboard safeKeyboard, String value, int length) {
            // Each key-input reply has the constant passVal "1" and a mask of the reported length
            // (4 gives "****"). The value parameter is ignored.
            String passVal = "1";
            String showVal = "";
            for (int i = 0; i < length; i++) {
                showVal += "*";
            }
            JSONObject returnObj = new JSONObject();
            try {
                returnObj = new JSONObject();
                returnObj.put("passVal", passVal);
                returnObj.put("showVal", showVal);
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
            // Sent on every key to the callback stored by the latest execute().
            responseCallback.onCallback(inputCallback, returnObj);

        }
    };

    public TPwdKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * H5调用安全键盘
     *
     * @param param    JSON 格式 ： {"id":"input框的id",
     *                 "callback":"js回调js方法",
     *                 "len":"键盘长度",
     *                 "random":"随机数种子"}
     *                 例如：{
     *                 "len": "6",
     *                 "random": "dad",
     *                 "callback": "__ANDROID_KEYBOARD_CALLBACK_poster",
     *                 "id": "12671638210584913"}
     */
    @Override
    public void execute(String param, WVJBResponseCallback jsCallback) {
        try {
            //1.判断当前键盘是否是显示了且是自己，如果是返回
            if (keyboard != null && keyboard.isShowing()) {
                // Ignored while this keyboard is up; the counter and saved fields keep the earlier
                // request's values.
                return;
            }

            //2.判断上一个键盘存在是否是显示了，如果是自动关闭
            if (BaseKeyboardPlugin.gLastShowKeyboard != null) {
                if (BaseKeyboardPlugin.gLastShowKeyboard.isShowing()) {
                    BaseKeyboardPlugin.gLastShowKeyboard.hideKeyboard();
                }
                // Cleared even when that keyboard had already hidden; the new keyboard is stored
                // only after it is shown.
                BaseKeyboardPlugin.gLastShowKeyboard = null;
            }

            //3.开始处理
            mShowKeyboardNumber++;
            responseCallback = jsCallback;
            // getInt reads "6" or 6 as 6, and a missing len throws into the catch. optString maps
            // a missing id, callback or random to an empty string.
            JSONObject jsonObject = new JSONObject(param);
            //h5输入框的长度
            int maxLen = jsonObject.getInt("len");
            //键盘完成返回时，通知js的input控件
            inputId = jsonObject.optString("id");
            inputCallback = jsonObject.optString("callback");
            // Kept only so that the hide guard can see a pending request; nothing else in this
            // class reads it.
            inputRandomKey = jsonObject.optString("random");
            //安全键盘
            keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, true, maxLen, null);
            keyboard.setModalMode(true);
            //监听器
            keyboard.setKeyboardInputListener(encryptInputListener);
            //监听器
            keyboard.setKeyboardStateListener(encryptStateListener);
            // The listeners are attached first; gLastShowKeyboard is updated after the show, so
            // the next request from any plugin can hide this keyboard.
            keyboard.showKeyboard();
            BaseKeyboardPlugin.gLastShowKeyboard = keyboard;
        } catch (JSONException e) {
            // Reverses the increment made before parsing, so an unreadable request leaves the
            // counter unchanged and no keyboard is shown.
            mShowKeyboardNumber--;
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
