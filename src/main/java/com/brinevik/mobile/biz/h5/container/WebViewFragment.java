/*
 * Hosts one web page inside a fragment. The arguments bundle supplies the URL, the back-key
 * policy, the header mode and the full-document-draw flag. initView builds the top bar, the JS
 * bridge client and the web settings, and initData then loads the URL. A connectivity receiver,
 * live only between onResume and onPause, swaps the WebView for an error image and reload button
 * while offline and asks the page to refresh when connectivity returns. File-chooser results come
 * back through onActivityResult and go to whichever pending ValueCallback is set; that callback is
 * then cleared.
 */
package com.brinevik.mobile.biz.h5.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitlePlugin;
import com.brinevik.mobile.biz.h5.receiver.NetBroadcastReceiver;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.http.APPRestClient;

import java.util.Timer;

/**
 * H5容器
 */

public class WebViewFragment extends YTBaseFragment {
    private final String TAG = "WebViewFragment";

    private WebView webView;
    private String url;
    private YTWebViewJsbridgeClient jsbridgeClient;
    //进度条
    private ProgressBar progressbar;
    private ProgressDialogListener fragmentListener;


    /**
     * Request code that links the picker started by openImageChooserActivity to the matching
     * branch in onActivityResult; results with any other code answer pending callbacks with null.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending multi-Uri chooser callback; it is non-null only while a pick is outstanding and is
     * nulled after each delivery, so the WebView is answered exactly once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Pending single-Uri chooser callback, with the same answer-once-then-null rule as
     * uploadMessageAboveL.
     */
    private ValueCallback<Uri> uploadMessage;
    private Uri imageUri;

    private ImageView iv_net;
    private Button btn_reload;
    //超时时间30秒
    private long timeout = 30 * 1000;
    private Timer timer;
    private NetBroadcastReceiver receiver;
    private IntentFilter filter;
    private YTWebTopBarManage topBarManage;
    /**
     * Read from the "showHeader" argument with a default of 1: 1 shows the top bar, 0 hides it,
     * and any other value leaves the layout's own visibility.
     */
    private int showHeader;
    /**
     * Read only once, in initView, so it must be set through setWebChromeClient before initView
     * runs; a later call does not reach the WebView.
     */
    private H5FaceWebChromeClient webChromeClient;     //chromeClient实例对象
    /**
     * Comes from the "KEYBACK_USE" argument with a default of true; when false, onKeyDown swallows
     * every back key.
     */
    private boolean isKeybackEnable = true;

    public void setWebChromeClient(H5FaceWebChromeClient chromeClient) {
        this.webChromeClient = chromeClient;
    }

    /**
     * A cancelled or data-less result yields null, which tells the WebView no file was picked.
     * Example: a ClipData with 3 items gives a 3-element array, but a non-null data string then
     * replaces it with a single Uri.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even when results is null, then dropped so a later result
        // cannot answer it twice.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Asks the system picker for any openable content of any MIME type; the choice returns through
     * onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * CookieManager is a process-wide singleton, so all cookies are removed, not just this page's;
     * clearCache(true) also deletes disk-cached files. Does nothing before initView has set
     * webView.
     */
    public void clearCache() {
        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview;
    }

    /**
     * Height in pixels of the default display; it needs the fragment to be attached so that
     * activity is set.
     */
    public int getScreenHeight() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Returns true when the back step was used by the WebView's own history, and false when the
     * caller must handle it, for example by closing the screen.
     */
    public boolean gotoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initAction() {
        // The receiver is only built here; it takes effect once onResume registers it, so the
        // listener fires only while the fragment is resumed.
        receiver = new NetBroadcastReceiver();
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.setNetConnectedListener(new NetBroadcastReceiver.NetConnectedListener() {
            @Override
            public void netContent(boolean isConnected) {
                if (!isConnected) {
                    webView.setVisibility(View.INVISIBLE);
                    iv_net.setVisibility(View.VISIBLE);
                    btn_reload.setVisibility(View.VISIBLE);
                    //设置网络异常
                    btn_reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取移动网络连接信息
                            NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI网络连接信息
                            // 设备不支持的网络类型返回null
                            if ((wifiNetInfo == null || !wifiNetInfo.isConnected())
                                    && (mobNetInfo == null || !mobNetInfo.isConnected())) {
                                Toast.makeText(activity, "当前网络未连接", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            webView.setVisibility(View.VISIBLE);
                            iv_net.setVisibility(View.GONE);
                            btn_reload.setVisibility(View.GONE);
                            // Rather than reloading the URL, this calls YT.refreshPage inside the
                            // page, so the refresh only happens if the page defines that function.
                            webView.loadUrl("javascript:YT.refreshPage()");
                        }
                    });
                } else {
                    //网络正常时让btn_reload消失
                    if (btn_reload.getVisibility() == View.VISIBLE) {
                        webView.setVisibility(View.VISIBLE);
                        iv_net.setVisibility(View.GONE);
                        btn_reload.setVisibility(View.GONE);
                        webView.loadUrl("javascript:YT.refreshPage()");
                    }
                }
            }
        });
    }


    @Override
    public void initData() {
        // Depends on initView having created webView; with no arguments, nothing is loaded.
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("URL");
            isKeybackEnable = bundle.getBoolean("KEYBACK_USE", true);
            webView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        iv_net = (ImageView) findViewById(R.id.iv_net);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        View toolbar_layout = findViewById(R.id.layout_top_bar);
        // getArguments() is used here without a null check, so this fragment must be given an
        // arguments bundle.
        showHeader = getArguments().getInt("showHeader", 1);
        if (toolbar_layout != null) {
            if (showHeader == 1) {
                toolbar_layout.setVisibility(View.VISIBLE);
            } else if (showHeader == 0) {
                toolbar_layout.setVisibility(View.GONE);
            }

            // topBarManage exists only when the layout contains a top bar; everything later checks
            // it for null, except setTopBarVisibility.
            topBarManage = new YTWebTopBarManage(activity, toolbar_layout);
            ImmersionBar immersionBar = ImmersionBar.with(this);
            //判断是否需要设置沉浸式状态栏并且初始化
            if (activity.isInitImmersionBar()) {
                immersionBar.titleBar(toolbar_layout);
                immersionBar.init();
            }
        }

        // The progress dialog works only when the host activity implements ProgressDialogListener;
        // otherwise the loading callbacks below do nothing.
        if (activity instanceof ProgressDialogListener) {
            fragmentListener = (ProgressDialogListener) activity;

        }


        progressbar = (ProgressBar) findViewById(R.id.pbLoading);
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(getResources().getColor(R.color.webview_background));
        // The bridge client is assigned to jsbridgeClient inline so InitPageTitlePlugin below
        // receives the same instance. Both loading callbacks skip the dialog once the activity is
        // finishing.
        YTWebViewManage manage = new YTWebViewManage(activity, webView,
                jsbridgeClient = new WebViewJsbridgeClient(webView, new H5BaseCacheInterceptor(), new WebViewLoadingCallback() {

                    @Override
                    public void showWaitPanel() {
                        if (fragmentListener != null && !activity.isFinishing()) {
                            fragmentListener.showProgressDialog(null);
                        }
                    }

                    @Override
                    public void hideWaitPanel() {
                        if (fragmentListener != null && !activity.isFinishing()) {
                            fragmentListener.dismissProgressDialog();
                        }
                    }
                }, activity, topBarManage), null);
        manage.setCookies(APPRestClient.getCookies());

        InitPageTitlePlugin plugin = new InitPageTitlePlugin(activity, jsbridgeClient);
        plugin.setTopBarManage(topBarManage);
        if (topBarManage != null) {
            final String firstIconUrl = topBarManage.getLeftJsIcon();
            // This first handler closes the activity only when the left JS function is the empty
            // string; WebViewJsbridgeClient.onPageFinished later replaces it with a handler that
            // also understands the go-back and close values.
            topBarManage.setLeftImg(true, firstIconUrl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String leftJsFunc = topBarManage.getLeftJsFunc();
                    if ("".equals(leftJsFunc)) {
                        activity.finish();
                    }
                }
            });
        }


        // Web settings are applied before the user-agent change below, so the appended marker goes
        // onto the configured agent string.
        manage.initWebSettings(plugin);
        // 在UA中追加人脸H5标识
        String ua = this.webView.getSettings().getUserAgentString();
        // Pages can detect this container from the user agent, e.g. "Mozilla/5.0 …" becomes
        // "Mozilla/5.0 …;kyc/h5face;kyc/2.0".
        this.webView.getSettings().setUserAgentString(ua + ";kyc/h5face;kyc/2.0");
        webView.setWebChromeClient(webChromeClient);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // No pick is pending, so there is no one to answer.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Only the single-Uri path uses this; it is null when the pick was cancelled or no
            // intent came back.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // A result for any other request still answers a pending chooser callback with null,
            // so the WebView is not left waiting.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;

            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mode = newConfig.uiMode;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is inflated in initView, which lets the draw flag below be
        // set before this fragment's WebView exists.
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean isImageFull = bundle.getBoolean("NEED_CUT_FULL_SCREE");
            //此属性应在创建任何 WebView 实例之前调用
            if (isImageFull) {
                // enableSlowWholeDocumentDraw is process-wide and has no effect on WebViews that
                // already exist.
                WebView.enableSlowWholeDocumentDraw();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isKeybackEnable) {
                return true;
            }
            // When the top bar has a left JS function, the back key is always consumed and the
            // function name is sent to the page callback. Presses that isFastDoubleClick flags are
            // consumed without a callback; with no function, the key falls through to super.
            String backJsMethod = topBarManage == null ? "" : topBarManage.getLeftJsFunc();
            if (!StringUtil.isEmpty(backJsMethod)) {
                if (!isFastDoubleClick()) {
                    topBarManage.getResponseCallback().onCallback(backJsMethod);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.registerReceiver(receiver, filter);
    }

    /**
     * topBarManage must be non-null here, which means the layout had a top bar.
     */
    public void setTopBarVisibility( boolean visibility) {
        if ( topBarManage.getTopBarView()!=null) {
            if (visibility) {
                topBarManage.getTopBarView().setVisibility(View.VISIBLE);
            } else {
                topBarManage.getTopBarView().setVisibility(View.GONE);
            }
        }
    }
}
