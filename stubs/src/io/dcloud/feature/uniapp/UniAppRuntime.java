/*
 * Stand-in for the uni-app runtime (io.dcloud, a host program that is not served): the part that
 * loads native modules. It reads the app's plugin registration (assets/dcloud_uniplugins.json),
 * creates the module registered under a name in the given page context, and calls one of its
 * page-callable methods (@UniJSMethod or weex's @JSMethod) with the options as JSON and a callback
 * whose answers go to the given listener.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public final class UniAppRuntime {

    /** Hears what a module answers; keepAlive is true for answers that may be followed by more. */
    public interface Answers {
        void onAnswer(Object data, boolean keepAlive);
    }

    private UniAppRuntime() {
    }

    /** Calls method of the module registered as name, as a page in context does. */
    public static void call(Context context, String name, String method, String options, Answers answers) throws Exception {
        Object module = Class.forName(moduleClass(context, name)).getDeclaredConstructor().newInstance();
        if (module instanceof UniModule) {
            ((UniModule) module).mUniSDKInstance = new UniSDKInstance(context);
        } else if (module instanceof WXModule) {
            ((WXModule) module).mWXSDKInstance = new WXSDKInstance(context);
        }
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(method)
                    && (candidate.isAnnotationPresent(UniJSMethod.class) || candidate.isAnnotationPresent(JSMethod.class))) {
                Object[] args = new Object[candidate.getParameterCount()];
                args[0] = options == null ? null : JSONObject.parseObject(options);
                if (args.length > 1) {
                    args[1] = new Callback(answers);
                }
                candidate.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(name + " has no page method " + method);
    }

    private static String moduleClass(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registration = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : registration.getJSONArray("nativePlugins")) {
                JSONArray plugins = ((JSONObject) group).getJSONArray("plugins");
                for (Object plugin : plugins) {
                    if (name.equals(((JSONObject) plugin).getString("name"))) {
                        return ((JSONObject) plugin).getString("class");
                    }
                }
            }
        }
        throw new IllegalArgumentException("no module is registered as " + name);
    }

    private static final class Callback implements UniJSCallback, JSCallback {
        private final Answers answers;

        Callback(Answers answers) {
            this.answers = answers;
        }

        @Override
        public void invoke(Object data) {
            answers.onAnswer(data, false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.onAnswer(data, true);
        }
    }
}
