/*
 * Implements the "addressBook" bridge plugin, which lets a web page pick a contact and get it back
 * through the JS bridge. execute subscribes this plugin to EventBus, keeps the response callback
 * and the page's DelFunc name, and opens ContactsActivity tagged with iCode. When a
 * ContactClickEvent carrying the same code arrives, the plugin answers through the saved callback,
 * then unsubscribes. execute must run first, since the event handler reads the callback and
 * delFunc it stored.
 */
package com.brinevik.mobile.biz.h5.contacts.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.h5.contacts.ContactClickEvent;
import com.brinevik.mobile.biz.h5.contacts.ContactsActivity;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookPlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "addressBook";
    /**
     * 通过 hashcode 判断返回组件是H5通讯录，还是其它通用通讯录
     */
    private int iCode = 268435457;
    /**
     * Holds the DelFunc name from the latest execute call. An event whose callback name equals it
     * is answered with this name alone.
     */
    private String delFunc;
    /**
     * Replaced on each execute, so only the most recent caller receives the contact.
     */
    private WVJBResponseCallback responseCallback;

    public AddressBookPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        try {
            //注册
            if (!EventBus.getDefault().isRegistered(this)) {
                // Guarded because EventBus rejects a second registration of the same subscriber,
                // which repeated execute calls would otherwise cause.
                EventBus.getDefault().register(this);
            }
            this.responseCallback = responseCallback;
            JSONObject jo = new JSONObject(params);
            // optString yields an empty string for absent keys, so only malformed JSON reaches the
            // catch, and then nothing is launched.
            String Callback = jo.optString("CallBack");
            delFunc = jo.optString("DelFunc");
            Intent mIntent = new Intent(activity, ContactsActivity.class);
            // ContactsActivity is expected to echo this code back in the event; events with any
            // other hashCode are ignored below.
            mIntent.putExtra("hashcode", this.iCode);
            mIntent.putExtra("callback", Callback);
            mIntent.putExtra("delFunc", delFunc);
            activity.startActivity(mIntent);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Subscribe
    public void onContactClickEvent(ContactClickEvent event) {
        //判断是否匹配HashCode
        if (this.iCode == event.hashCode) {
            if (delFunc.equals(event.calllback)) {
                responseCallback.onCallback(delFunc);
            } else {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("name", event.model.name);
                    dataJson.put("phoneNumber", event.model.number);
                } catch (JSONException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }

                // Any other callback name receives a JSON object with name and phoneNumber;
                // unregistering follows only for matching events.
                responseCallback.onCallback(event.calllback, dataJson);
            }
            //注销
            EventBus.getDefault().unregister(this);
        }
    }

}
