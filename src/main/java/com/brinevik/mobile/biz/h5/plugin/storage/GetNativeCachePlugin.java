/*
 * Serves versioned, cached responses to a web page. For a given URL it compares the page-supplied
 * version with the version stored under the URL's MD5. When they match and a body is stored, it
 * answers from the cache; otherwise it posts the request and stores the new version and body
 * before answering. cacheType "1" selects the saved store and any other value selects the session
 * store, and the same choice drives both reads and writes, so an entry written to one store is not
 * read from the other.
 */
package com.brinevik.mobile.biz.h5.plugin.storage;

import android.app.Activity;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.CacheSessoinDataManager;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.AppJSResponseHandler;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.security.codec.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNativeCachePlugin extends YTBasePlugin {


    public GetNativeCachePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    /*
     * 按版本号缓存接口数据，参数：version, type, cacheType, url, params, success, failure
     */
    private final String PLUGIN_NAME = "getNativeCache";

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String version = jsonObject.optString("version");
            jsonObject.optString("type");
            final String cacheType = jsonObject.optString("cacheType", "0");
            final String url = jsonObject.optString("url");
            final String params1 = jsonObject.optString("params");
            final String success = jsonObject.optString("success");
            final String failure = jsonObject.optString("failure");
            // Both version and url are required; if either is blank nothing is requested and
            // neither the success nor the failure callback is called.
            if (!StringUtil.isBlank(version) && !StringUtil.isBlank(url)) {
                // Keys are the URL hash plus "-ver" or "-val", so each URL keeps one version and
                // one body per store. The request params are not part of the key, so two calls
                // with the same url but different params share one entry.
                String sersion = Md5Util.encode(url) + "-ver";
                String oldVersion;
                if ("1".equals(cacheType)) {
                    oldVersion = CacheSessoinDataManager.getSaveData(sersion);
                } else {
                    oldVersion = CacheSessoinDataManager.getSessionData(sersion);
                }
                // Example: a stored "3" with a requested "3" takes the cache path, while a stored
                // null or "2" falls through to a fresh request.
                if (null != oldVersion && oldVersion.equals(version)) {// 版本号相同
                    String valKey = Md5Util.encode(url) + "-val";
                    String oldData;
                    if ("1".equals(cacheType)) {
                        oldData = CacheSessoinDataManager.getSaveData(valKey);
                    } else {
                        oldData = CacheSessoinDataManager.getSessionData(valKey);
                    }
                    // A matching version with no stored body still goes to the network, and the
                    // next success rewrites both entries.
                    if (oldData != null) {// 返回缓存数据
                        responseCallback.onJsonTypeCallback(success, oldData);
                        return;
                    }
                }
                // 版本号不同或无缓存数据时请求新数据
                String key = CryptoUtil.genRandomKey();
                AppJSResponseHandler yTResponseHandler = new AppJSResponseHandler(key){
                    @Override
                    public void onSuccess(String result, String key) {
                        // Stored in the store that the cacheType reads above.
                        if ("1".equals(cacheType)) {
                            CacheSessoinDataManager.setSaveData(Md5Util.encode(url) + "-ver", version);
                            CacheSessoinDataManager.setSaveData(Md5Util.encode(url) + "-val", result);
                        } else {
                            CacheSessoinDataManager.setSessioneData(Md5Util.encode(url) + "-ver", version);
                            CacheSessoinDataManager.setSessioneData(Md5Util.encode(url) + "-val", result);
                        }
                        responseCallback.onJsonTypeCallback(success, result);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failure writes nothing to the cache, so the old version and body stay
                        // in place and the next call requests again.
                        responseCallback.onCallback(failure, APPResponseError.getCustomErrorMsg(i));
                    }
                };
                yTResponseHandler.successFunc = success;
                yTResponseHandler.failureFunc = failure;
                APPRestClient.post(url, new YTBaseRequestParams(params1), yTResponseHandler, key);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so this catches an unparseable params
            // string; no failure callback is sent.
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
