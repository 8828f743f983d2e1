/*
 * Process-wide registry of listeners that receive activity results passed on into the H5
 * container. getInstance lazily creates the one shared instance, put and remove manage the
 * listeners, and dispatchResult hands each result to every registered listener in order.
 */
package com.brinevik.mobile.h5core.h5container;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在容器内处理插件跳转需要异步获取执行结果时使用<br/>
 */
public class H5PluginResultManager {
    private List<OnH5PluginResult> results;
    private static H5PluginResultManager instance;

    private H5PluginResultManager() {
        // A copy-on-write list lets a listener put or remove itself from inside onResult without
        // breaking the loop in dispatchResult.
        results = new CopyOnWriteArrayList<>();
    }

    public static synchronized H5PluginResultManager getInstance() {
        if (null == instance) {
            instance = new H5PluginResultManager();
        }
        return instance;
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        if (!results.isEmpty()) {
            for (OnH5PluginResult listener : results) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }

    public void put(OnH5PluginResult listener) {
        results.add(listener);
    }

    public void remove(OnH5PluginResult listener) {
        results.remove(listener);
    }

}
