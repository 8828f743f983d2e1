package com.brinevik.mobile.framework.app.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.brinevik.mobile.framework.R;

/**
 * The framework's Application: the bank code reaches the running application through
 * {@link #getInstance()}.
 */
public class YTBaseApplication extends Application {

    private static YTBaseApplication instance;
    private Config config;

    public static YTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        config = new Config(getString(R.string.app_channel));
    }

    public Config getConfig() {
        return config;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app's settings (resources).
     */
    public static class Config {
        private final String appChannel;

        Config(String appChannel) {
            this.appChannel = appChannel;
        }

        /** The gateway channel the app's requests go through by default. */
        public String getAppChannel() {
            return appChannel;
        }
    }
}
