/*
 * Bridges JavaScript calls from a Weex page to the GsManager SDK: initSDK can turn on debug
 * logging and initializes the SDK with the page's Activity, and onEvent checks a request, converts
 * its optional attribute map and sends it to one of four GsManager calls chosen by methodType.
 * Both methods answer through the JSCallback with a map holding a string "code" ("0" on success,
 * "-1" on error) and a "msg".
 */
package com.getui.uni.moudule;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;

public class GetuiModule extends WXModule {

    private static final String METHOD_TYPE_ON_BEGIN_EVENT = "onBeginEvent";
    private static final String METHOD_TYPE_ON_EVENT = "onEvent";
    private static final String METHOD_TYPE_ON_END_EVENT = "onEndEvent";
    private static final String METHOD_TYPE_SET_PROFILE = "setProfile";

    /**
     * 初始化 GS sdk
     *
     * @param options 包含debug配置，isDebug，true or false
     * @param form    结果回调
     */
    @JSMethod(uiThread = false)
    public void initSDK(JSONObject options, JSCallback form) {
        JSONObject result = new JSONObject();
        Log.d("GetuiModule", "initSDK");
        // getBoolean yields null when the key is absent, so only an explicit true turns debug on;
        // nothing here turns it off.
        Boolean isDebug = (Boolean) options.getBoolean("isDebug");
        if (isDebug != null && true == isDebug) {
            GsConfig.setDebugEnable(true);
        }
        // The SDK is initialized only when the instance's context is an Activity, yet the callback
        // below still gets code "0" either way.
        if (null != mWXSDKInstance && mWXSDKInstance.getContext() instanceof Activity) {
            GsManager.getInstance().init(mWXSDKInstance.getContext());
        }
        result.put("code", "0");
        result.put("msg", "初始化成功");
        form.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void onEvent(JSONObject options, JSCallback form) {
        Log.d("onEvent", options.toJSONString());
        JSONObject result = new JSONObject();
        String methodType = options.getString("methodType");
        if (Commutils.stringIsBank(methodType)) {
            result.put("code", "-1");
            result.put("msg", "methodType is null");
        } else {
            String eventId = null;
            // setProfile needs no eventId, so for that type eventId stays null and is not checked.
            if (!methodType.equals(METHOD_TYPE_SET_PROFILE)) {
                eventId = options.getString("eventId");
                if (Commutils.stringIsBank(eventId)) {
                    result.put("code", "-1");
                    result.put("msg", "eventId is null");
                    // Returning right after the callback keeps the shared invoke at the end from
                    // running a second time.
                    form.invoke(result);
                    return;
                }
            }
            // When "attribute" is absent or fails to parse, jsonObject stays null and the SDK call
            // gets null attributes.
            JSONObject obj = options.getJSONObject("attribute");
            org.json.JSONObject jsonObject = null;
            // Without braces, this if covers only the try statement.
            if (obj != null && !Commutils.stringIsBank(obj.toJSONString()))
                try {
                    String strJson = obj.toJSONString();
                    // Reserializing to text turns the fastjson map into the org.json type that
                    // GsManager takes.
                    jsonObject = new org.json.JSONObject(strJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Because eventId is checked first, an unknown type such as "track" with no eventId
            // reports "eventId is null" rather than the unknown-type message.
            switch (methodType) {
                case METHOD_TYPE_ON_BEGIN_EVENT:
                    GsManager.getInstance().onBeginEvent(eventId, jsonObject);
                    break;
                case METHOD_TYPE_ON_EVENT:
                    GsManager.getInstance().onEvent(eventId, jsonObject);
                    break;
                case METHOD_TYPE_ON_END_EVENT:
                    GsManager.getInstance().onEndEvent(eventId, jsonObject);
                    break;
                case METHOD_TYPE_SET_PROFILE:
                    GsManager.getInstance().setProfile(jsonObject);
                    break;
                default:
                    result.put("code", "-1");
                    result.put("msg", "methodType 属性不正确，未知类型");
                    form.invoke(result);
                    // Returning here stops the success code from overwriting this error.
                    return;
            }
            result.put("code", "0");
            result.put("msg", "onEvent 成功");
        }
        form.invoke(result);
    }

}
