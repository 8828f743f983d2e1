/*
 * Stand-in for the one-tap login SDK (com.geetest.onelogin, a carrier sign-in service that is not
 * served): what its auth page reports. onResult gets status 200 with process_id, token and
 * authcode, or an errorCode.
 */
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject result);

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onLoginButtonClick() {
    }

    public void onBackButtonClick() {
    }

    public void onSwitchButtonClick() {
    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public void onPrivacyClick(String name, String url) {
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
