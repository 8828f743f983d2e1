package net.dravator.onelogin;

import android.app.Activity;
import android.content.Context;

import com.dravator.basic.common.service.OneLoginService;
import com.geetest.onelogin.OneLoginHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One-tap login (/onelogin/service/OneLoginService): opens the one-tap auth page with a
 * {@link OneLoginView} that signs the user in with the portal.
 */
public class OneLoginServiceImpl implements OneLoginService {

    /** The login under way. */
    public OneLoginView view;

    @Override
    public void init(Context context) {
    }

    @Override
    public void login(Activity activity, Function0<Unit> onLoginSuccess, Function0<Unit> onAuthPageExit) {
        view = new OneLoginView(activity);
        view.callback = new ServiceCallback(activity, null, onAuthPageExit, onLoginSuccess);
        OneLoginHelper.with().requestToken(activity, view.oneLoginListener);
    }
}
