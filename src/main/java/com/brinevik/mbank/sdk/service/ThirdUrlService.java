/*
 * Keeps a JumpWebViewReceiver registered on the app-local broadcast bus for the "JumpWebView"
 * action while this started service lives. onCreate registers it and onDestroy unregisters it, so
 * only LocalBroadcastManager broadcasts sent while the service runs reach the receiver.
 */
package com.brinevik.mbank.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinevik.mbank.sdk.receiver.JumpWebViewReceiver;

public class ThirdUrlService extends Service {

    LocalBroadcastManager manager;

    private IntentFilter intentFilter;

    private JumpWebViewReceiver jumpWebViewReceiver;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        manager = LocalBroadcastManager.getInstance(getApplicationContext());
        jumpWebViewReceiver = new JumpWebViewReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("JumpWebView");
        manager.registerReceiver(jumpWebViewReceiver, intentFilter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != manager) {
            manager.unregisterReceiver(jumpWebViewReceiver);
        }
    }

}
