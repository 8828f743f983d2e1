/*
 * Entry points a host app uses to open H5 pages in the SDK's web view activities. settingConfig
 * stores the base URLs in ServiceUrlManager, and initH5 and every page launch read them later, so
 * it must be called first. startH5Page and openNetWorkMask first post to the sysdate endpoint
 * under the INNER_URL base. Only on success do they store the server timestamp in
 * ZjnxApp.TIMELOCK, save the URL's query part to preferences and start the activity; on failure
 * they show a toast. getUrlParameter reads that saved query back.
 */
package com.brinevik.mbank.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.ipv6test.APPIpv6ResponseHandler;
import com.brinevik.mbank.sdk.ipv6test.APPRestIpv6Client;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.h5.container.WebViewNetworkActivity;
import com.brinevik.mobile.biz.h5.util.H5BaseApp;
import com.brinevik.mobile.biz.h5.vo.SysDateVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.h5cache.H5CacheConfig;
import com.brinevik.mobile.h5core.h5cache.H5CacheService;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

public class ZjnxSdk {
    /**
     * Created eagerly when the class loads; getInstance just returns it.
     */
    private static ZjnxSdk shareInstance = new ZjnxSdk();
    private String TAG = "ZjnxSdk";
    /**
     * Key under which the inner domain base is registered in ServiceUrlManager; it is not itself a
     * URL.
     */
    public static String INNER_URL = "INNER_URL";
    /**
     * Preference key under which the last launched URL's query string is saved.
     */
    public static final String URL_PARAMETER = "parameter";

    private ZjnxSdk() {
        super();
    }

    public static ZjnxSdk getInstance() {
        return shareInstance;
    }

    /**
     * A new dialog on each call, so launches never share a dialog.
     */
    private YTLoadingDialog initDialog(Context context) {
        YTLoadingDialog ytLoadingDialog = new YTLoadingDialog(context);
        return ytLoadingDialog;
    }

    public String getUrlParameter() {
        // Returns "" when nothing has been saved yet.
        String parameter = SharedPreferenceUtil.getInfoFromShared(URL_PARAMETER, "");
        return parameter;
    }

    /**
     * Points both the version checks and the downloads of offline packages at the resource base,
     * so settingConfig must run first. Debug logging follows isDebug as it stands at this call.
     */
    public void initH5(Context mContext) {
        H5CacheConfig.Builder builder = new H5CacheConfig.Builder(mContext);
        builder.preCache(true);
        builder.checkBaseUrl(ServiceUrlManager.getResourceBaseUrl());
        builder.downloadBaseUrl(ServiceUrlManager.getResourceBaseUrl());
        builder.writeDebugLogs(H5BaseApp.isDebug);
        H5CacheService.getInstance().init(builder.build());//初始化离线包
        H5CacheService.getInstance().start("");

    }


    /**
     * Shows no loading dialog, unlike startH5Page; the activity is used for the toast, the launch
     * and the transition, all from the response callbacks.
     */
    public void openNetWorkMask(Activity activity, String url, int height, int showHeader, String title, String flag, String callBack, int showOrNot, double percentage) {
        YTBaseRequestParams cryptoParams = new YTBaseRequestParams(0);
        APPRestIpv6Client.post(ServiceUrlManager.getOtherServiceAbsUrl(INNER_URL,
                "common/sysdate.do"),
                cryptoParams,
                new APPIpv6ResponseHandler<SysDateVo>(SysDateVo.class, null) {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Toast.makeText(activity, "服务器时间获取失败: " + errorMsg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(SysDateVo sysDateVo) {
                        ZjnxApp.TIMELOCK = sysDateVo.getTIMESTAMP();
                        Intent intent = new Intent(activity, WebViewNetworkActivity.class);
                        //传递参数
                        String URL = ServiceUrlManager.getResourceAbsUrl(url);
                        intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl(url));
                        intent.putExtra("height", height);
                        intent.putExtra("showHeader", showHeader);
                        intent.putExtra("title", title);
                        intent.putExtra("flag", flag);
                        intent.putExtra("callBack", callBack);
                        intent.putExtra("showOrNot", showOrNot);
                        intent.putExtra("percentage", percentage);
                        // Keeps the text after the last '?': "page.html?a=1" saves "a=1"; with no
                        // '?', lastIndexOf gives -1, so the whole URL is saved.
                        SharedPreferenceUtil.setInfoToShared(URL_PARAMETER, URL.substring(URL.lastIndexOf("?") + 1));
                        activity.startActivity(intent);
                        // Replaces the default transition with the SDK's enter and exit animations
                        // for this launch.
                        activity.overridePendingTransition(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
                    }

                    @Override
                    public void onFinish() {
                    }
                }, null);
    }

    public void saveUrlParameter(String url) {
        SharedPreferenceUtil.setInfoToShared(URL_PARAMETER, url.substring(url.lastIndexOf("?") + 1));

    }

    /**
     * The first argument becomes the service base and the second the resource base. domainName
     * becomes the INNER_URL base used for sysdate requests and for relative startH5Page URLs.
     */
    public void settingConfig(String resourceUrl, String url, String domainName) {
        ServiceUrlManager.setServiceBaseUrl(resourceUrl);
        ServiceUrlManager.setResourceBaseUrl(url);
        ServiceUrlManager.setOtherServiceBaseUrl(INNER_URL, domainName);
    }

    public void startH5Page(final Context context, final String url) {
        final YTLoadingDialog dialog = initDialog(context);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        YTBaseRequestParams cryptoParams = new YTBaseRequestParams(0);
        Logs.d(TAG, ServiceUrlManager.getOtherServiceAbsUrl(INNER_URL, "common/sysdate.do"));
        // The page opens only after the sysdate request succeeds, so TIMELOCK is current when the
        // page loads.
        APPRestIpv6Client.post(ServiceUrlManager.getOtherServiceAbsUrl(INNER_URL, "common/sysdate.do"), cryptoParams, new APPIpv6ResponseHandler<SysDateVo>(SysDateVo.class, null) {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                Toast.makeText(context, "服务器时间获取失败：" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(SysDateVo sysDateVo) {
                try {
                    // A failure while cancelling is logged, and the page still launches.
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                } catch (Exception e) {
                    Logs.i(TAG, e.getMessage());
                }
                Logs.i(TAG, "url:" + url);
                ZjnxApp.TIMELOCK = sysDateVo.getTIMESTAMP();
                // Saves the query from the raw url, before it is resolved against a base.
                saveUrlParameter(url);
                Intent intent = new Intent(context, WebViewActivity.class);
                // URLs starting with "http" (including "https") pass through unchanged; any other
                // url is resolved against the INNER_URL base.
                if (url.startsWith("http")) {
                    intent.putExtra("URL", url);
                } else {
                    intent.putExtra("URL", ServiceUrlManager.getOtherServiceAbsUrl(INNER_URL, url));
                }
                context.startActivity(intent);
            }

            @Override
            public void onFinish() {
                Logs.i(TAG, "");
            }
        }, null);
    }

    /**
     * Skips the server-time request, so TIMELOCK keeps its previous value. A url beginning with
     * "http" is used as given; anything else is resolved against the service base instead.
     */
    public void startTargetH5Page(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url.startsWith("http") ? url : ServiceUrlManager.getServiceAbsUrl(url));
        // A receiver's context is no Activity, so the page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


}
