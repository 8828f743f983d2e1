/*
 * Extends the core JS bridge web client with page-level top-bar and error behavior. After a page
 * loads from outside the resource base URL, it shows the document title and rewires the left and
 * close buttons against the WebView history. Load errors are mapped to Chinese messages, shown in
 * a modal alert, and followed by a step back in history. The host activity and top bar come from
 * the constructor, and the top bar may be null.
 */
package com.brinevik.mobile.biz.h5.container;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

/**
 * 原生重定向代理类,主要实现其余需要的功能
 */

public class WebViewJsbridgeClient extends YTWebViewJsbridgeClient {
    public static final String TAG = "WebViewJsbridgeClient";
    private Activity activity;
    private YTWebTopBarManage topBarManage;

    public WebViewJsbridgeClient(
            WebView webView, H5CacheInterceptor cacheInterceptor,
            WebViewLoadingCallback callback, Activity activity, YTWebTopBarManage topBarManage) {
        super(webView, cacheInterceptor, callback);
        this.activity = activity;
        this.topBarManage = topBarManage;
    }

    public interface itemOnClick {
        void itemclick(WebView mWebView, String iconCls);
    }

    private itemOnClick listener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // Pages whose URL contains the resource base URL keep their title and buttons unchanged.
        if (!url.contains(ServiceUrlManager.getResourceBaseUrl())) {
            if (!TextUtils.isEmpty(title)) {
                //过滤掉未真正下载的网页标题
                if (!url.contains(title) && !title.startsWith("http")) {
                    showUrlTitle(title);
                    if (topBarManage != null) {
                        final String iconCls = topBarManage.getLeftJsIcon();
                        // Replaces the left handler set in WebViewFragment. "webViewGoBack" and
                        // "webViewGoBack_ShowClose" walk back through history and finish at the
                        // first page, "webViewClose" or an empty value finish at once, and any
                        // other value does nothing here.
                        topBarManage.setLeftImg(true, iconCls, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String leftJsFunc = topBarManage.getLeftJsFunc();
                                if ("webViewGoBack".equals(leftJsFunc) || "webViewGoBack_ShowClose".equals(leftJsFunc)) {
                                    if (view.canGoBack()) {
                                        view.goBack();
                                    } else {
                                        activity.finish();
                                    }
                                }
                                if ("webViewClose".equals(leftJsFunc)) {
                                    activity.finish();
                                }
                                if ("".equals(leftJsFunc)) {
                                    activity.finish();
                                }
                            }
                        });
                        topBarManage.setLeftCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });
                    }
                }
            }
        }

    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Codes not listed below keep this generic message.
        String error = "未知错误";
        switch (errorCode) {
            case ERROR_BAD_URL: {
                error = "URL 格式错误";
                break;
            }
            case ERROR_TIMEOUT: {
                error = "网络连接超时";
                break;
            }
            case ERROR_HOST_LOOKUP: {
                error = "服务器绑定或代理失败";
                break;
            }
            case ERROR_CONNECT: {
                error = "连接服务器失败";
                break;
            }
            case ERROR_PROXY_AUTHENTICATION: {
                error = "用户代理验证失败";
                break;
            }
            case ERROR_AUTHENTICATION: {
                error = "用户认证失败";
                break;
            }
        }

        // The alert is shown only when the WebView's context is an Activity, because a dialog
        // needs an activity window. Afterwards the view steps back if it has history, leaving the
        // failed page.
        if (webView.getContext() instanceof Activity) {
            YTAlertDialog alert = new YTAlertDialog(webView.getContext());
            alert.setMessage(error);
            alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setCancelable(false);
            alert.show();
        }
        if (view.canGoBack()) {
            view.goBack();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (YTBaseApplication.getInstance().isDebug()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    /**
     * Titles containing "blank" (for example "about:blank") or "网页" are not shown, and nothing
     * happens without a top bar.
     */
    public void showUrlTitle(String title) {
        // 过滤一些错误标题
        if (!TextUtils.isEmpty(title)) {
            if (!title.contains("blank") && !title.contains("网页")) {
                if (topBarManage != null) {
                    topBarManage.initTopTitle(title);
                }
            }

        }
    }
}
