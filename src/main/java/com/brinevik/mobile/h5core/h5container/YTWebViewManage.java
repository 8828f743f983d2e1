/*
 * Sets up one WebView for the H5 container and holds the objects around it: the hosting Activity,
 * an optional progress bar and the bridge client. initWebSettings comes first; it applies
 * settings, strips some built-in JavaScript interfaces, installs a chrome client for alerts and
 * progress, then sets the bridge client and registers plugins. setCookies copies a cookie list
 * into the system CookieManager for the service base URL. onDestroy stops the page and drops every
 * reference. A static flag, shared by all instances and clients, controls cache interception.
 */
package com.brinevik.mobile.h5core.h5container;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.R;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class YTWebViewManage {

    public static final String TAG = YTWebViewManage.class.getSimpleName();
    /**
     * Activity 对象实例
     */
    private Activity activity;
    /**
     * 加载WEB页面内容的WebView控件
     */
    private WebView webView;
    /**
     * 页面加载进度条控件
     */
    private ProgressBar progressBar;
    /**
     * 支持JsBridge的WebViewClient对象
     */
    private YTWebViewJsbridgeClient jsbridgeClient;

    /**
     * http request cookies for loading web page
     */
    private List<Cookie> cookies = null;
    /**
     * The value is stored inverted: h5CacheSwitch(true) saves false here, which makes
     * YTWebViewJsbridgeClient serve requests through its cache.
     */
    private static boolean h5CacheSwitch = false; // H5缓存拦截开关，true:关闭，false:打开

    /**
     * 构造函数
     *
     * @param activity       Activity 对象实例
     * @param webView        加载WEB页面内容的WebView控件
     * @param progressBar    页面加载进度条控件
     * @param jsbridgeClient 支持JsBridge的WebViewClient对象
     */
    public YTWebViewManage(Activity activity, WebView webView, YTWebViewJsbridgeClient jsbridgeClient, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.jsbridgeClient = jsbridgeClient;
        this.progressBar = progressBar;
    }

    /**
     * 初始化WebView配置内容
     *
     * @param plugin 将要注册到 WebView Handler 的对象实例，可以为 null
     */
    public void initWebSettings(YTBasePlugin plugin) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true); // 启用HTML5,支持本地存储
        settings.setLoadWithOverviewMode(true); // 当内容宽度大于WebView宽度时，自动进行缩放
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不使用缓存
        settings.setPluginState(WebSettings.PluginState.ON); // 启用插件
        settings.setAllowFileAccess(true); // 允许WEB页面访问本地文件
        settings.setAllowContentAccess(true); // 允许WEB页面访问内容
        // Pages loaded over HTTPS may not load subresources over plain HTTP.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSavePassword(false); // 关闭密码保存功能
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true);

        // 关闭滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        removeJsInterfaces();
        enableChromeClient(true);
        initClients(plugin);
    }

    /**
     * 设置Cookie
     *
     * @param cookies Cookie对象List集合
     */
    public void setCookies(List<Cookie> cookies) {
        // The system cookie store is wiped before the new list is written, so no cookie from an
        // earlier call survives unless it is in the new list.
        clearCookies();
        this.cookies = cookies;
        syncCookies(this.cookies);
    }

    /**
     * remove some default javascript interfaces
     */
    private void removeJsInterfaces() {
        // Each call removes the JavaScript interface registered under that name, if there is one,
        // so pages loaded afterwards cannot call it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * clear all cookies
     */
    private void clearCookies() {
        // CookieSyncManager.createInstance must come before getInstance; sync then flushes the
        // removal to storage.
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 执行 WebView jsbridgeClient 初始化
     *
     * @param plugin 将要注册到 WebView Handler 的对象实例，可以为 null
     */
    private void initClients(YTBasePlugin plugin) {
        // The bridge client is set as the WebViewClient first. A non-null caller plugin is then
        // registered under its own pluginName, and the plugins declared in config.xml follow.
        webView.setWebViewClient(jsbridgeClient);
        if (plugin != null) {
            registerPlugin(plugin);
        }
        loadPlugins();
    }

    /**
     * 将插件注册到 jsbridgeClient
     *
     * @param plugin
     */
    private void registerPlugin(YTBasePlugin plugin) {
        jsbridgeClient.registerHandler(plugin.pluginName(), plugin);
    }

    /**
     * 同步cookie
     */
    private void syncCookies(List<Cookie> cookies) {
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // A null list writes nothing and clears every cookie, session cookies included.
        if (cookies != null) {
            String sessionstring;
            for (int i = 0; i < cookies.size(); i++) {
                // session
                sessionstring = cookies.get(i).name() + "=" + cookies.get(i).value() + ";domain=" + cookies.get(i).domain();
                cookieManager.setCookie(ServiceUrlManager.getServiceBaseUrl(), sessionstring);
                Logs.d(TAG, "sessionstring----->" + sessionstring);
            }
        } else {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 支持WebChromeClient
     *
     * @param enable
     */
    private void enableChromeClient(boolean enable) {
        webView.setWebChromeClient(enable ? new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {

                // The alert appears as a non-cancelable dialog whose OK button calls
                // result.confirm(), so the page's alert call stays blocked until the user presses
                // OK. Returning true tells the WebView not to show its own dialog.
                YTAlertDialog dialog = new YTAlertDialog(getActivity(YTWebViewManage.this)).setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();

                return true;
            }

            // A progress of 100 hides the bar. Any other value makes the bar visible if needed and
            // sets it, so 40 shows the bar filled to 40. Nothing happens when the manager has no
            // progress bar, for example after onDestroy.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (getProgressBar(YTWebViewManage.this) != null) {
                    if (newProgress == 100) {
                        getProgressBar(YTWebViewManage.this).setVisibility(View.GONE);
                    } else {
                        if (getProgressBar(YTWebViewManage.this).getVisibility() != View.VISIBLE) {
                            getProgressBar(YTWebViewManage.this).setVisibility(View.VISIBLE);
                        }
                        getProgressBar(YTWebViewManage.this).setProgress(newProgress);
                    }
                }
            }
        } : null);
    }

    /**
     * 获取当前的 Activity 对象实例<br/>
     * 仅供 webView 内部类调用使用
     *
     * @param manage
     * @return 当前的 Activity 对象实例
     */
    public static Activity getActivity(YTWebViewManage manage) {
        // Reads the field at call time, so inner callbacks see the current value, including null
        // after onDestroy.
        return manage.activity;
    }

    /**
     * 获取当前页面加载进度条<br/>
     * 仅供 webView 内部类调用使用
     *
     * @param manage
     * @return 当前页面加载进度条
     */
    public static ProgressBar getProgressBar(YTWebViewManage manage) {
        return manage.progressBar;
    }

    /**
     * 加载config里的plugin
     */
    private void loadPlugins() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        ArrayList<YTPluginEntry> pluginEntries = parser.getPluginEntries();

        // Only entries whose onload flag is true are created here, and each is registered under
        // the name given in config.xml. An entry that fails to load is logged and skipped, and the
        // loop goes on with the next one.
        for (YTPluginEntry entry : pluginEntries) {
            try {
                if (entry.onload) {
                    @SuppressWarnings("unchecked")
                    Class<YTBasePlugin> c = (Class<YTBasePlugin>) Class.forName(entry.pluginClass);
                    // getConstructor finds only a public constructor with exactly these parameter
                    // types, an Activity followed by a WebViewJavascriptBridgeClient.
                    Constructor<YTBasePlugin> constr = c.getConstructor(Activity.class, WebViewJavascriptBridgeClient.class);
                    YTBasePlugin plugin = constr.newInstance(activity, jsbridgeClient);
                    jsbridgeClient.registerHandler(entry.pluginName, plugin);
                }
            } catch (ClassNotFoundException e) {
                Logs.e("ClassNotFoundException", e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                Logs.e("NoSuchMethodException", e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Logs.e("IllegalAccessException", e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Logs.e("InvocationTargetException", e.getMessage(), e);
            } catch (InstantiationException e) {
                Logs.e("InstantiationException", e.getMessage(), e);
            }
        }
    }

    //返回标志，true:关闭 ，false:打开
    public static boolean geth5CacheSwitch() {
        return h5CacheSwitch;
    }

    //传参，true：打开，false：关闭
    public static void h5CacheSwitch(boolean cacheSwitch) {
        // The argument is negated when stored, so true turns cache interception on and false turns
        // it off; geth5CacheSwitch returns the stored, inverted value.
        YTWebViewManage.h5CacheSwitch = !cacheSwitch;
    }

    /**
     * 设置 WebView 开启 javascript 调试调式
     *
     * @param enable
     */
    public void setWebContentsDebuggingEnabled(boolean enable) {
        // This is a static WebView setting, so it applies to every WebView in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(enable);
    }

    /**
     * activity 的 onDestory 方法里面调用
     */
    public void onDestroy() {
        // Runs Fw.stop() in the current page before loading stops. Afterwards every reference is
        // cleared, so the instance must not be used after this call.
        webView.loadUrl("javascript:Fw.stop()");
        webView.stopLoading();
        activity = null;
        progressBar = null;
        jsbridgeClient = null;
        webView = null;
    }
}
