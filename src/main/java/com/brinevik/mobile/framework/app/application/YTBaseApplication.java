package com.brinevik.mobile.framework.app.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The framework's Application: the bank code reaches the running application through
 * {@link #getInstance()}.
 */
public class YTBaseApplication extends Application {

    private static YTBaseApplication instance;

    public static YTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
