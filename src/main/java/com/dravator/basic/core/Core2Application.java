package com.dravator.basic.core;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.dravator.basic.core.crash.CrashHandler;

import java.lang.reflect.Method;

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
    };

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.install(this);
        registerRouteTables();
        ARouter.init(this);
    }

    private static void registerRouteTables() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }
}
