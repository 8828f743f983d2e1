/*
 * Starts the app's shared services in a fixed order when the process starts. The utility library
 * comes first, because later steps such as toasts and preferences reach the app through it, and
 * the crash handler is installed before the rest. The route tables are registered before
 * ARouter.init, so providers such as the statistics service can be found by their class. Site info
 * loads asynchronously and copies its config into ConfigUtils when it is done, and the bank SDK
 * starts last.
 */
package com.dravator.basic.core;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.brinevik.android.widget.keyboard.YTKeyboardConfiguration;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mbank.sdk.ZjnxApp;
import com.brinevik.mbank.sdk.ZjnxSdk;
import com.brinevik.mbank.sdk.service.ThirdUrlService;
import com.brinevik.mobile.component.analytics.click.AutoClickTracker;
import com.brinevik.mobile.component.analytics.click.ClickTracker;
import com.brinevik.mobile.component.analytics.crash.CrashTracker;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.dravator.basic.common.service.statistic.TMStatisticsService;
import com.dravator.basic.common.utils.PermissionInterceptor;
import com.dravator.basic.core.crash.CrashHandler;
import com.dravator.basic.dao.manager.LocalDataManager;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.utils.SiteUtil;
import com.hjq.permissions.XXPermissions;

import java.lang.reflect.Method;
import java.util.HashMap;

import kotlin.Unit;

/**
 * The app's Application: creates and connects the program's parts when the process starts.
 */
public class Core2Application extends YTBaseApplication {

    /**
     * The route tables, registered with ARouter as its build plugin registers them, since no dex
     * scan can find them.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_client",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_client",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_main",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_core",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_alrecord",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_alrecord",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_statistics_tm",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_statistics_tm",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_onelogin",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_onelogin",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_pay_nongxin",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_pay_nongxin",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The utility library's own start, which its manifest provider makes in a merged build.
        Utils.init(this);
        CrashHandler.install(this);
        // Puts the generated route and provider tables in place before init runs, which is the
        // only way this build gets them.
        registerRouteTables();
        ARouter.init(this);
        // Every XXPermissions request after this goes through this interceptor.
        XXPermissions.setInterceptor(new PermissionInterceptor());
        // Needs the statistics module's provider table registered above: with no provider,
        // navigation returns null and this call throws. An empty map is passed as the SDK options.
        ARouter.getInstance().navigation(TMStatisticsService.class).initSdk(this, new HashMap<String, String>());
        // The callback reads the cached site info rather than its argument, so it relies on
        // loadSiteInfo having stored the result by the time it runs; a missing site or config
        // leaves ConfigUtils.configList as it was.
        SiteUtil.loadSiteInfo(this, loaded -> {
            RequestSiteInfoResult site = new LocalDataManager(this).getCachedSiteInfo();
            if (site != null && site.getConfig() != null) {
                ConfigUtils.configList = site.getConfig();
            }
            // The callback is a Kotlin function, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        startBankSdk();
    }

    /** The bank SDK, as its host app starts it; the server addresses are settings (config.xml). */
    private void startBankSdk() {
        // The settings are applied before init(), and the server addresses before initH5,
        // following the start order the bank SDK's host app uses.
        ZjnxApp zjnxApp = ZjnxApp.getInstance(this);
        zjnxApp.setDebug(isDebug());
        zjnxApp.setThirdScheme(getString(R.string.zjnx_third_scheme));
        zjnxApp.setUseH5Cache(true);
        zjnxApp.init();
        ZjnxSdk.getInstance().settingConfig(getString(R.string.zjnx_service_base_url),
                getString(R.string.zjnx_resource_base_url), getString(R.string.zjnx_inner_url));
        ServiceUrlManager.setCollectBaseUrl(getString(R.string.collect_base_url));
        CrashTracker.getInstance().sendCrashLog();
        ClickTracker.getInstance().onEventAppStart(this);
        ZjnxSdk.getInstance().initH5(this);
        YTSafeKeyboard.init(YTKeyboardConfiguration.createDefault(this));
        AutoClickTracker.getInstance().startService(this);
        startService(new Intent(this, ThirdUrlService.class));
    }

    private static void registerRouteTables() {
        // register is not public API, so it is looked up by reflection and made accessible; it
        // takes the class name of one generated table.
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Registers each table in array order, so each module's Root and Providers classes
            // must be present in the build.
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure stops onCreate with an exception, rather than letting the app
            // run with no routes or providers.
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }
}
