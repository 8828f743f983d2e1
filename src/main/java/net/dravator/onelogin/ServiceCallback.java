package net.dravator.onelogin;

import android.content.Context;
import android.text.TextUtils;

import com.dravator.basic.common.utils.HToast;

import kotlin.jvm.functions.Function0;

/**
 * What a one-tap login tells its caller: the auth page opened or was left, the user signed in,
 * or the login failed (with the server's message, or none).
 */
class ServiceCallback implements OneLoginView.Callback {

    public final Context context;
    public final Function0 onAuthPageCreated;
    public final Function0 onAuthPageExit;
    public final Function0 onLoginSuccess;

    ServiceCallback(Context context, Function0 onAuthPageCreated, Function0 onAuthPageExit, Function0 onLoginSuccess) {
        this.context = context;
        this.onAuthPageCreated = onAuthPageCreated;
        this.onAuthPageExit = onAuthPageExit;
        this.onLoginSuccess = onLoginSuccess;
    }

    public void onLoginFailed(String msg) {
        showError(msg);
    }

    @Override
    public void showError(String msg) {
        HToast.showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.login_failed) : msg);
    }
}
