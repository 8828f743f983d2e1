/*
 * Stand-in for the one-tap login SDK (com.geetest.onelogin, a carrier sign-in service that is not
 * served). requestToken opens its auth page over the given activity; there is no carrier here, so
 * what the user does on the page (check the privacy box, tap login, or leave) and the answer the
 * carrier gives are handed in by the run through the methods below.
 */
package com.geetest.onelogin;

import android.app.Activity;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private AbstractOneLoginListener listener;
    private boolean authPageShowing;
    private boolean loading;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** Opens the auth page over the activity. */
    public void requestToken(Activity activity, AbstractOneLoginListener listener) {
        this.listener = listener;
        authPageShowing = true;
        listener.onAuthActivityCreate(activity);
    }

    public boolean isAuthPageShowing() {
        return authPageShowing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The user ticks (or clears) the privacy box on the auth page. */
    public void checkPrivacy(boolean checked) {
        listener.onPrivacyCheckBoxClick(checked);
    }

    /** The user taps login; the carrier answers with the given result. */
    public void clickLogin(JSONObject carrierResult) {
        loading = true;
        listener.onLoginButtonClick();
        listener.onResult(carrierResult);
    }

    /** The user leaves the auth page. */
    public void exit() throws Exception {
        listener.onBackButtonClick();
        listener.onResult(new JSONObject().put("status", 500).put("errorCode", "-20301"));
    }

    public void stopLoading() {
        loading = false;
    }

    public void dismissAuthActivity() {
        authPageShowing = false;
    }
}
