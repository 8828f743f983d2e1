/*
 * Handles connectivity broadcasts by checking whether the mobile or Wi-Fi network is connected,
 * passing the result to the registered listener and showing a toast when neither is. onReceive
 * calls the listener without a null check, so setNetConnectedListener must run before any
 * broadcast arrives.
 */
package com.brinevik.mobile.biz.h5.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinevik.mobile.ytui.widget.toast.ToastTools;

/**
 * 描述：监听网络状态的改变，主要是网络断开时弹出toast提示，并且设置之前所设置的网络监听接口。
 */
public class NetBroadcastReceiver extends BroadcastReceiver
{
    private String NOT_NETWORK_NOTICE = "无网络状态，请检查网络设置。";

    private NetConnectedListener netConnectedListener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either network being connected counts as online; a null NetworkInfo, meaning the device
        // lacks that network type, counts as not connected.
        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()))
        {
            netConnectedListener.netContent(true);

        }
        else
        {
            netConnectedListener.netContent(false);
            ToastTools.showShort(context, NOT_NETWORK_NOTICE);
        }
    }

    //对外提供设置的接口
    public void setNetConnectedListener(NetConnectedListener netConnectedListener){
        this.netConnectedListener = netConnectedListener;
    }
    //接口回调
    public interface NetConnectedListener{
        void netContent(boolean isConnected);
    }
}
