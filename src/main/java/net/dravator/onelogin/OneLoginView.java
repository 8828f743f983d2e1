/*
 * Runs the app's login flow, both one-tap login through the OneLogin SDK and third-party login
 * through Umeng. Each path sends its credentials to the server, then fetches and caches the user
 * profile. navigateAfterLogin then picks the next screen: phone binding, the invite page or the
 * success callback. The listeners and observers share state on one instance: the auth activity,
 * the privacy and click flags, firstLogin and the two dialogs. The login observers set firstLogin
 * before the profile request. UserInfoObserver holds back navigation while the lottery dialog is
 * showing, and LotteryDismissListener resumes it later.
 */
package net.dravator.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.common.utils.Logger;
import com.dravator.basic.common.widget.LoadingDialog;
import com.dravator.basic.core.utils.LoginUtil;
import com.dravator.basic.core.utils.PrivacyUtil;
import com.dravator.basic.core.utils.UarStatisticsUtils;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.model.events.LoginSuccessEvent;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.main.PersonalCenterConfig;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.model.response.user.UserInfoBean;
import com.dravator.basic.dao.services.UserService;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.utils.SiteUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import net.dravator.onelogin.widget.NewAccountLotteryDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类
 */
public class OneLoginView {

    /**
     * 是否是第一次登陆（是否是注册登录），为true时需要显示新用户邀请界面
     */
    public boolean firstLogin;

    /**
     * Must be a ServiceCallback when set, because the listeners cast it directly and any other
     * Callback throws ClassCastException. It may be null, and every use checks for that first.
     */
    public Callback callback;
    /**
     * Mirrors the auth page's privacy checkbox through onPrivacyCheckBoxClick. authorizeWithUmeng
     * refuses to start third-party authorization while this is false.
     */
    public boolean privacyChecked = false;
    /**
     * Set by onLoginButtonClick and never reset here. It only decides whether a failed token fetch
     * shows a toast, so a failure before the user pressed login stays silent.
     */
    public boolean loginClicked = false;
    /**
     * The auth page activity, assigned in onAuthActivityCreate and null before that. Umeng calls,
     * the dialogs and navigation all use it, so they depend on the auth page having been created
     * first.
     */
    public Activity activity;
    public final Context context;

    /**
     * Assigned only when a login response carries a non-empty lottery URL. UserInfoObserver checks
     * whether it is showing to decide who runs navigation.
     */
    public NewAccountLotteryDialog lotteryDialog;

    public OneLoginView(Context context) {
        this.context = context;
    }

    public interface Callback {
        default void showError(String msg) {
        }
    }

    /**
     * Receives OneLogin SDK events. A successful token fetch goes on to requestOneLogin, and any
     * failure closes the auth page.
     */
    public final AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {

        @Override
        public void onResult(JSONObject obj) {
            Logger.error("OneLoginView", "onResult: " + obj);
            try {
                // A missing status, process_id, token or errorCode key throws JSONException, which
                // the catch below turns into a generic error.
                int status = obj.getInt("status");
                if (status == 200) {//判断返回码
                    String processId = obj.getString("process_id");//processId
                    // authcode uses optString, so a missing value becomes an empty string instead
                    // of failing the whole login as the other keys would.
                    requestOneLogin(OneLoginView.this, processId, obj.getString("token"), obj.optString("authcode"));
                } else {
                    String errorCode = obj.getString("errorCode");
                    if (callback != null) {
                        // These two codes call onAuthPageExit and show no toast. Every other code
                        // is treated as a failed login. In both cases the auth page is dismissed
                        // below.
                        if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                            Function0 onAuthPageExit = ((ServiceCallback) callback).onAuthPageExit;
                            if (onAuthPageExit != null) {
                                onAuthPageExit.invoke();
                            }
                        } else {
                            if (loginClicked) {
                                HToast.showToast("取号失败");
                            }
                            ((ServiceCallback) callback).onLoginFailed(null);
                        }
                    }
                    OneLoginHelper.with().dismissAuthActivity();
                }
            } catch (JSONException e) {
                // Parse failures show a fixed message through showError and close the auth page.
                // With no callback, only the page is closed.
                if (callback != null) {
                    callback.showError("登录异常，请稍后重试！");
                }
                OneLoginHelper.with().dismissAuthActivity();
                e.printStackTrace();
            }
        }


        @Override
        public void onAuthActivityCreate(Activity activity) {
            // Kept so the Umeng authorization, the loading and lottery dialogs and the navigation
            // calls have a live activity to work with.
            OneLoginView.this.activity = activity;
            if (callback != null) {
                Function0 onAuthPageCreated = ((ServiceCallback) callback).onAuthPageCreated;
                if (onAuthPageCreated != null) {
                    onAuthPageCreated.invoke();
                }
            }
        }

        @Override
        public void onLoginButtonClick() {
            loginClicked = true;
        }

        @Override
        public void onBackButtonClick() {
        }

        @Override
        public void onSwitchButtonClick() {
            Logger.debug("OneLoginView", "当前点击了切换账号按钮");
            if (OneLoginView.this.callback != null) {
            }
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isClick) {
            //更新隐私按钮的选中状态
            privacyChecked = isClick;
        }

        @Override
        public void onPrivacyClick(String name, String url) {
            if (callback != null) {
                // Links open with the callback's context. When callback is null, tapping a privacy
                // link does nothing.
                Context context = ((ServiceCallback) callback).context;
                // Exactly one fixed agreement link opens through PrivacyUtil. Every other link
                // goes to the "/main/url" web route, which is asked to take its title from the
                // page.
                if (TextUtils.equals(url, "https://portal.example/html/agreement.html")) {
                    PrivacyUtil.openPrivacyPage("https://portal.example/html/agreement.html", new PrivacyLinkHandler(context));
                } else {
                    WebPageRoute.withPage(13, null, url, ARouter.getInstance().build("/main/url"), "web_bean")
                            .withBoolean("getHtmlTitle", true)
                            .withTransition(R.anim.activity_open, R.anim.activity_un_anim)
                            .navigation(context);
                }
            }
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            super.onAuthActivityResult(requestCode, resultCode, data);
            // Umeng's authorization result returns through this activity's onActivityResult, so it
            // is passed on here for umAuthListener to be called.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Exchanges the OneLogin token for a session. The request runs on the io scheduler, and
     * TokenLoginObserver handles the result on the main thread.
     */
    public static void requestOneLogin(OneLoginView oneLoginView, String processId, String token, String authcode) {
        // BaseParam supplies the shared request parameters, and the OneLogin fields are added on
        // top of them.
        HashMap<String, String> params = new BaseParam().getMap();
        params.put("process_id", processId);
        params.put("token", token);
        params.put("authcode", authcode);
        String deviceId = PushManager.getInstance().getClientid(oneLoginView.context);
        // When the push client id is empty or null, deviceToken is sent as an empty string, so the
        // key is always present.
        params.put("deviceToken", TextUtils.isEmpty(deviceId) ? "" : deviceId);
        UserService userService = RetrofitManager.getInstance().retrofit.create(UserService.class);
        // Any RxJava chain here, success or error, ends in TokenLoginObserver on the main thread.
        userService.oneLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TokenLoginObserver(oneLoginView));

    }

    /**
     * Tears down the login UI. The loading dialog is dismissed only while its activity is still
     * alive, then OneLogin's loading state and auth page are closed. Failure paths and the final
     * navigation step both call it.
     */
    public final void release() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
        OneLoginHelper.with().stopLoading();
        OneLoginHelper.with().dismissAuthActivity();
    }


    /**
     * 用友盟授权
     *
     * @param media 授权平台
     */
    public final void authorizeWithUmeng(SHARE_MEDIA media) {
        // Without privacy consent, the message is shown and no authorization request is made.
        if (!privacyChecked) {
            HToast.showToastRes(R.string.register_msg);
            return;
        }
        // The config is applied before getPlatformInfo so that fetching the platform user info
        // goes through authorization.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);
        UMShareAPI.get(activity).getPlatformInfo(activity, media, umAuthListener);
    }

    /**
     * Created lazily in umAuthListener.onComplete and reused on later attempts. release dismisses
     * it.
     */
    public Dialog loadingDialog;


    /**
     * 友盟授权的回调
     */
    public final UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> data) {
            // When the activity is gone no dialog is shown, but the server login below still runs.
            if (activity == null || activity.isFinishing()) {

            } else {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(activity == null ? (Activity) context : activity, "正在登录…", false, null);
                }
                loadingDialog.show();
            }
            // The platform's user data becomes request parameters, and getMapNotNull keeps null
            // values out of the request.
            BaseParam baseParam = LoginUtil.buildThirdLoginParam(context, media, data);
            UserService userService = RetrofitManager.getInstance().retrofit.create(UserService.class);
            userService.thirdLoginByOb(baseParam.getMapNotNull())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThirdLoginObserver(OneLoginView.this));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, final Throwable throwable) {
            // Authorization errors and cancellations both show a toast and call release, so the
            // auth page closes without calling the login callbacks.
            HToast.showToast("授权登录失败：" + throwable.getMessage());
            release();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            HToast.showToast(context.getString(R.string.string_cancel));
            release();
        }
    };

    /**
     * Picks the next screen in a fixed order. Forced phone binding comes first. The invite page
     * comes next, only for a first login with invites enabled. Otherwise the UI is released and
     * onLoginSuccess runs. The first two branches return early and leave release to their arrival
     * callbacks.
     */
    public static void navigateAfterLogin(OneLoginView oneLoginView) {
        if (ConfigUtils.shouldForceBindPhone() && !UserCache.getInstance().isBindPhone()) {
            //跳转到绑定手机号
            ARouter.getInstance().build("/me/bindPhone")
                    .withBoolean("BIND_PHONE", false)
                    .withTransition(0, 0)
                    .navigation(oneLoginView.activity, new BindPhoneArrival(oneLoginView));
            return;
        }
        if (oneLoginView.firstLogin) {
            //是首次登录，跳转到邀请好友界面
            PersonalCenterConfig personalCenterConfig = AppThemeInstance.getInstance().getPersonalCenterConfig();
            // The invite page shows when the site-wide switch is on or the personal center
            // config's invitation code is 1. Otherwise a first login falls through to the success
            // callback.
            if (SiteUtil.isInviteEnabled() || (personalCenterConfig != null && personalCenterConfig.getInvitationCode() == 1)) {
                WebPageRoute.withPage(18, "邀请好友", "https://invite.example/h5/InvitePage/index.html#/",
                                ARouter.getInstance().build("/main/url"), "web_bean")
                        .withBoolean("getHtmlTitle", false)
                        .navigation(oneLoginView.activity, new InviteArrival(oneLoginView));
                return;
            }
        }
        //结束登录界面
        oneLoginView.release();
        if (oneLoginView.callback != null) {
            Function0 onLoginSuccess = ((ServiceCallback) oneLoginView.callback).onLoginSuccess;
            if (onLoginSuccess != null) {
                onLoginSuccess.invoke();
            }
        }
    }

    /**
     * Handles the server's answer to the OneLogin token exchange. On success it records
     * firstLogin, requests the profile and may show the lottery dialog. On failure it reports the
     * error and releases the UI.
     */
    static final class TokenLoginObserver implements Observer<LoginResult> {

        public final OneLoginView view;

        public TokenLoginObserver(OneLoginView oneLoginView) {
            view = oneLoginView;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LoginResult loginResult) {
            if (loginResult.isSuccess()) {
                // Set before the profile request, because navigateAfterLogin reads it once
                // UserInfoObserver succeeds.
                view.firstLogin = loginResult.getIsFirstLogin();
                String id = loginResult.getId();
                String us = loginResult.getUs();
                UserInfoParams userInfoParams = new UserInfoParams();
                userInfoParams.userId = id;
                userInfoParams.us = us;
                RetrofitManager.getInstance().retrofit.create(UserService.class)
                        .getInfoByOb(userInfoParams.getMapNotNull())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserInfoObserver(view, userInfoParams));

                // The profile request goes out whether or not there is a lottery, and the dialog
                // is only added when the URL is non-empty.
                String lotteryUrl = loginResult.getLotteryUrl();
                if (TextUtils.isEmpty(lotteryUrl)) {
                    return;
                }

                // Both callbacks run on the main thread, so the profile result cannot arrive before
                // show(). UserInfoObserver then sees the dialog showing and leaves navigation to its
                // dismiss listener.
                view.lotteryDialog = new NewAccountLotteryDialog(view.activity, lotteryUrl);
                view.lotteryDialog.setOnDismissListener(new LotteryDismissListener(view));
                view.lotteryDialog.show();
            } else {
                if (view.callback != null) {
                    // The server message goes to showError. The default showError does nothing, so
                    // only callbacks that override it show anything.
                    view.callback.showError(loginResult.msg);
                }
                view.release();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (view.callback != null) {
                // A network or parse error passes null, and the callback chooses what to show for
                // it.
                view.callback.showError(null);
            }
            view.release();
        }

        @Override
        public void onComplete() {

        }

    }

    /**
     * Handles the server third-party login. Success needs both status 200 and a user object, and then
     * follows the same flow as TokenLoginObserver.
     */
    static final class ThirdLoginObserver implements Observer<ThirdLoginResult> {

        public final OneLoginView view;

        public ThirdLoginObserver(OneLoginView oneLoginView) {
            view = oneLoginView;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ThirdLoginResult thirdLoginResult) {
            // A 200 status with a null user counts as failure and goes to the else branch.
            if (thirdLoginResult.status == 200 && thirdLoginResult.getUser() != null) {
                view.firstLogin = thirdLoginResult.getIsFirstLogin();
                String id = thirdLoginResult.getUser().getId();
                String us = thirdLoginResult.getUs();
                UserInfoParams userInfoParams = new UserInfoParams();
                userInfoParams.userId = id;
                userInfoParams.us = us;
                RetrofitManager.getInstance().retrofit.create(UserService.class)
                        .getInfoByOb(userInfoParams.getMapNotNull())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserInfoObserver(view, userInfoParams));

                String lotteryUrl = thirdLoginResult.getLotteryUrl();
                if (TextUtils.isEmpty(lotteryUrl)) {
                    return;
                }

                view.lotteryDialog = new NewAccountLotteryDialog(view.activity, lotteryUrl);
                view.lotteryDialog.setOnDismissListener(new LotteryDismissListener(view));
                view.lotteryDialog.show();
            } else {
                // On failure the server message goes to the callback and the login UI closes, as
                // after a failed one-tap login.
                if (view.callback != null) {
                    view.callback.showError(thirdLoginResult.msg);
                }
                view.release();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (view.callback != null) {
                view.callback.showError(null);
            }
            view.release();
        }

        @Override
        public void onComplete() {

        }

    }

    /**
     * Finishes either login path. It caches the profile, reports the login, posts
     * LoginSuccessEvent and then navigates, unless the lottery dialog is still on screen.
     */
    static final class UserInfoObserver implements Observer<UserInfoBean> {

        public final OneLoginView view;
        public final UserInfoParams params;

        public UserInfoObserver(final OneLoginView oneLoginView, final UserInfoParams userInfoParams) {
            view = oneLoginView;
            params = userInfoParams;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(UserInfoBean userInfo) {
            if (userInfo != null) {
                // The us value from the login response is copied onto the profile before it is
                // cached.
                userInfo.setUs(params.us);//设置us
                //保存用户信息
                UserCache.getInstance().setUserInfo(userInfo);
                UarStatisticsUtils.reportLogin();
                EventBus.getDefault().post(new LoginSuccessEvent(userInfo.getId()));
                // While the lottery dialog shows, LotteryDismissListener runs the navigation after dismissal
                // instead.
                if (view.lotteryDialog != null && view.lotteryDialog.isShowing()) {
                    return;
                }
                // Reached when no lottery dialog was created or it has already been dismissed. In
                // that case navigation runs here rather than through LotteryDismissListener.
                OneLoginView.navigateAfterLogin(view);
            } else {
                // A null profile releases the UI without calling onLoginSuccess or onLoginFailed.
                view.release();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // A failed profile request also only releases the UI, even though the server login has
            // already succeeded.
            view.release();
        }

        @Override
        public void onComplete() {

        }

    }

    /**
     * Releases the login UI once the bind-phone screen has arrived, so the auth page stays up
     * until the new screen is reached. onLoginSuccess is not called on this path.
     */
    static final class BindPhoneArrival extends NavCallback {

        public final OneLoginView view;

        public BindPhoneArrival(final OneLoginView oneLoginView) {
            view = oneLoginView;
        }

        @Override
        public void onArrival(Postcard postcard) {
            view.release();
        }
    }

    static final class InviteArrival extends NavCallback {

        public final OneLoginView view;

        public InviteArrival(OneLoginView oneLoginView) {
            this.view = oneLoginView;
        }

        @Override
        public void onArrival(Postcard postcard) {
            // After release, the auth activity is finished directly. This relies on activity
            // having been set by onAuthActivityCreate.
            view.release();
            view.activity.finish();
        }

    }

    /**
     * Runs navigateAfterLogin with the view held by the dismiss listener. It is posted by
     * LotteryDismissListener after the lottery dialog closes.
     */
    static final class ResumeNavigation implements Runnable {

        public final LotteryDismissListener parent;

        public ResumeNavigation(LotteryDismissListener listener) {
            parent = listener;
        }

        @Override
        public final void run() {
            OneLoginView.navigateAfterLogin(parent.view);
        }
    }

    static final class LotteryDismissListener implements DialogInterface.OnDismissListener {

        public final OneLoginView view;

        public LotteryDismissListener(final OneLoginView oneLoginView) {
            view = oneLoginView;
        }

        @Override
        public final void onDismiss(final DialogInterface dialogInterface) {
            // Navigation is posted to the main looper 200 ms after dismissal instead of running
            // inside the dismiss callback.
            new Handler(Looper.getMainLooper()).postDelayed(new ResumeNavigation(this), 200L);
        }
    }
}
