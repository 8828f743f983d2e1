/*
 * Fragment that reads its page URL and user agent from its arguments. On an auto-login request it
 * installs itself as the shared login listener and forwards the login parameters to the JS side,
 * tagged as ryLogin. A later ryLogin call on that listener loads the given URL in this fragment.
 * onDestroy clears the shared slot only while it still holds this fragment's listener.
 */
package app.uniapp;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dravator.client.auto.AutoLoginParams;
import com.dravator.client.ui.fragment.AbsActivityFragment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class LoginFragment extends AbsActivityFragment {
    public String activityUrl;
    public String userAgent;
    private RyLoginCallback ownLoginListener;

    @Override
    public void doLogin(AutoLoginParams autoLoginParams) {
        JsCallbackHolder.SharedHolder.instance.loginListener = url -> loadUrl(url);
        // Kept so onDestroy can tell whether another fragment has since replaced the shared
        // listener.
        ownLoginListener = JsCallbackHolder.SharedHolder.instance.loginListener;
        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
        if (jsCallback != null) {
            UniLogUtils.e("开始免登陆逻辑");
            // Serialising to a JSON string and parsing it back turns the params object into a
            // mutable JSONObject, so the type tag can be added beside its fields.
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(autoLoginParams));
            jsonObject.put("type", "ryLogin");
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public String getActivityUrl() { return activityUrl; }

    @Override
    public String getUserAgent() { return userAgent; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityUrl = getArguments().getString("activityUrl");
            userAgent = getArguments().getString("userAgent");
        }
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a listener installed later by another fragment from being wiped
        // when this one is destroyed.
        if (ownLoginListener != null
                && JsCallbackHolder.SharedHolder.instance.loginListener == ownLoginListener) {
            JsCallbackHolder.SharedHolder.instance.loginListener = null;
        }
        ownLoginListener = null;
        super.onDestroy();
    }
}
