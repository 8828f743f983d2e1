/*
 * Shows a web page inside a fragment with a slim top bar, set up entirely from the fragment
 * arguments. initView binds the top bar and the WebView, builds the JS bridge client whose loading
 * callback drives the host activity's progress dialog, and applies cookies and settings. initData
 * then loads the URL, and initAction creates the connectivity receiver, which onResume registers
 * and onPause unregisters. The back key is swallowed, routed to a JavaScript function held by the
 * top bar manager, or passed to the base class. Losing the network shows a toast and finishes the
 * activity three seconds later.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitleNetworkPlugin;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.biz.h5.receiver.NetBroadcastReceiver;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.ytui.utils.NormalImBarTopChange;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewNetworkFragment extends YTBaseFragment {
    private Button btn_reload;
    /**
     * Set only when the host activity implements ProgressDialogListener and null otherwise, so
     * every progress-dialog call checks it first.
     */
    private ProgressDialogListener fragmentListener;
    private ImageView iv_net;
    private YTWebTopBarNetworkManage topBarManage;
    private ProgressBar progressbar;
    private WebView webView;
    private YTWebViewJsbridgeClient jsbridgeClient;
    /**
     * Defaults to true; initData replaces it with the KEYBACK_USE argument, and when it is false
     * onKeyDown consumes every back press.
     */
    private boolean isKeybackEnable = true;
    private NetBroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * 1 shows the top bar and 0 hides it; any other value leaves the layout's own visibility.
     */
    private int showHeader;

    /**
     * Builds the receiver and a filter for the platform connectivity-change broadcast but does not
     * register them; onResume does that.
     */
    private void networkReceiver() {
        receiver = new NetBroadcastReceiver();
        filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver.setNetConnectedListener(new NetBroadcastReceiver.NetConnectedListener() {
            @Override
            public void netContent(boolean isConnected) {
                // Only a lost connection reacts; a restored one is ignored. Example: going offline
                // at t=0 shows the long toast and calls finish on the activity at about t=3000 ms.
                if (!isConnected) {
                    Toast.makeText(activity,"无网络状态，请检查网络设置。",Toast.LENGTH_LONG).show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    },3000);

                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview_network;
    }

    /**
     * Returns the default display's height in pixels as reported by getSize.
     */
    public int getScreenHeight() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    @Override
    public void initAction() {
        networkReceiver();
    }

    @Override
    public void initData() {
        // webView is assigned in initView, so this must run after it. With null arguments nothing
        // is loaded and back handling stays enabled.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("URL");
            isKeybackEnable = arguments.getBoolean("KEYBACK_USE",true);
            webView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        iv_net = (ImageView)findViewById(R.id.iv_net);
        btn_reload = (Button)findViewById(R.id.btn_reload);
        View topbarBg = findViewById(R.id.layout_top_bar);
        Bundle arguments = getArguments();
        // showHeader defaults to 1, so the top bar shows unless the caller passes 0.
        showHeader = arguments
                .getInt("showHeader", 1);
        String title = arguments.getString("title");
        String leftImg = arguments.getString("flag");
        // showOrNot defaults to 0, which hides the title logo in setTitleImg; 1 shows it.
        int type = arguments.getInt("showOrNot");
        arguments.getString("callBack");
        // Creating topBarManage depends on the layout containing layout_top_bar; without it
        // topBarManage stays null.
        if (topbarBg != null) {
            if (showHeader == 1) {
                topbarBg.setVisibility(View.VISIBLE);

            } else if (showHeader == 0) {
                topbarBg.setVisibility(View.GONE);

            }
            topBarManage = new YTWebTopBarNetworkManage(activity, topbarBg);
            topBarManage.initTopTitle(title);
            topBarManage.setTitleImg(type);

            // The left area finishes the whole activity, whatever icon or text the flag selects.
            topBarManage.setLeftImg(leftImg, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 关闭界面
                    activity.finish();

                }
            });

            if (activity.isInitImmersionBar()) {
                NormalImBarTopChange.changNormalTopView(activity, topbarBg);
            }
        }

        if (activity instanceof ProgressDialogListener) {
            fragmentListener = (ProgressDialogListener) activity;
        }
        progressbar=(ProgressBar) findViewById(R.id.pbLoading);
        webView =(WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(getResources().getColor(R.color.webview_background));

        // The loading callback shows and hides the host's progress dialog, and skips both when
        // there is no listener or the activity is already finishing.
        jsbridgeClient = new WebViewJsbridgeClient(webView,new H5BaseCacheInterceptor(), new WebViewLoadingCallback() {
            @Override
            public void hideWaitPanel() {
                if (fragmentListener != null) {
                    if (!activity.isFinishing()) {
                        fragmentListener.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void showWaitPanel() {
                if (fragmentListener != null) {
                    if (!activity.isFinishing()) {
                        fragmentListener.showProgressDialog(null);
                    }
                }
            }
        }, activity,null);

        YTWebViewManage webViewManage = new YTWebViewManage(activity,webView,
                jsbridgeClient,null);

        // Cookies held by APPRestClient are handed to the manager here, before initData loads the
        // URL.
        webViewManage.setCookies(APPRestClient.getCookies());
        InitPageTitleNetworkPlugin initPageTitlePlugin = new InitPageTitleNetworkPlugin(activity,jsbridgeClient);
        initPageTitlePlugin.setTopBarManage(topBarManage);
        webViewManage.initWebSettings(initPageTitlePlugin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            // enableSlowWholeDocumentDraw is static and must be called before any WebView is
            // created, which is why it runs in onCreate rather than initView. It makes WebView
            // draw the whole document rather than only the visible part.
            if (arguments.getBoolean("NEED_CUT_FULL_SCREE")) {
                WebView.enableSlowWholeDocumentDraw();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open from a page that was loading when the fragment was
        // destroyed.
        if (fragmentListener != null) {
            fragmentListener.dismissProgressDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isKeybackEnable)  {
                return true;
            }
            // A non-empty left JS function means the page handles back itself. The function name
            // goes to the top bar's response callback, and the press is consumed even when
            // isFastDoubleClick filters it, so rapid presses never reach default handling.
            String backJsFunc = topBarManage.getLeftJsFunc();
            if(!StringUtil.isEmpty(backJsFunc)){
                if (!isFastDoubleClick()) {
                    topBarManage.getResponseCallback().onCallback(backJsFunc);
                }
                return true ;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the
        // fragment is resumed.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.registerReceiver(receiver,filter);
    }
}
