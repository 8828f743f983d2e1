/*
 * Opens a phone call dialog for a number sent from an H5 page, asking for the CALL_PHONE
 * permission first when it is missing. execute registers the plugin on the default EventBus before
 * calling callPhone, because a permission request answers later through a PermissonResultEvent.
 * The number is kept in phoneNumber so that the event handler can use it. The plugin unregisters
 * when the dialog is shown directly or when a permission result event arrives.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.PhoneCallTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPhonePlugin extends YTBasePlugin {
    private final String PLUGIN_NAME = "callPhone";
    private String phoneNumber;
    /**
     * Request code sent with the permission request.
     */
    private static final int PERSSION_PHONE_REQUEST_CODE = 3;
    private static final String[] PERMISSIONS_PHONE = new String[]{"android.permission.CALL_PHONE"};

    public CallPhonePlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * execute never passes null here, since optString yields an empty string for a missing
     * phoneNo.
     */
    public void callPhone(final String phoneNo) {
        if (phoneNo == null) {
            return;
        }

        if (PermissionActivity.hasPermissions(activity, PERMISSIONS_PHONE)) {
            PhoneCallTool.showCallDialog(activity, phoneNo);
            EventBus.getDefault().unregister(this);
        } else {
            // The plugin's hashCode travels with the request so the result event can be matched to
            // this instance.
            PermissionActivity.requestPermissionForActivity(activity, true,
                    PERSSION_PHONE_REQUEST_CODE, PERMISSIONS_PHONE,
                    activity.getString(R.string.permissions_call_phone),hashCode());
        }
    }

    /**
     * @param data 类型：String
     * @param cb   callback 类型: String
     */
    @Override
    public void execute(String data, WVJBResponseCallback cb) {
        try {
            // Checked first because EventBus throws when the same subscriber is registered twice,
            // which repeated calls would otherwise do.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            JSONObject json = new JSONObject(data);
            phoneNumber = json.optString("phoneNo");
            callPhone(phoneNumber);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event) {
        // The dialog opens only for an event that carries this instance's hash code and result
        // code 2433. Any other event still unregisters the plugin, so it hears no further results
        // until execute registers it again.
        if (event.mHashcode == hashCode() && event.mResutCode == 2433) {
            PhoneCallTool.showCallDialog(activity, phoneNumber);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return this.PLUGIN_NAME;
    }
}
