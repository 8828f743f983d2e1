package net.dravator.onelogin;

import android.text.TextUtils;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.dravator.onelogin.widget.NewAccountLotteryDialog;

/**
 * Handles the OneLogin token exchange. On success it records firstLogin, fetches the profile and,
 * if a lottery URL is present, shows the lottery dialog. On failure or error it closes the login
 * UI.
 */
class OneLoginView$2 implements Observer<LoginResult> {

    public final OneLoginView view;

    public OneLoginView$2(OneLoginView oneLoginView) {
        view = oneLoginView;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(LoginResult loginResult) {
        if (loginResult.isSuccess()) {
            // navigateAfterLogin reads this later, so it must be set before the profile request
            // starts.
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
                    .subscribe(new OneLoginView$5(view, userInfoParams));

            String lotteryUrl = loginResult.getLotteryUrl();
            if (TextUtils.isEmpty(lotteryUrl)) {
                return;
            }

            // Both callbacks run on the main thread, so the profile result cannot arrive before
            // show(). OneLoginView$5 then sees the dialog showing and leaves navigation to its
            // dismiss listener.
            view.lotteryDialog = new NewAccountLotteryDialog(view.activity, lotteryUrl);
            view.lotteryDialog.setOnDismissListener(new OneLoginView$8(view));
            view.lotteryDialog.show();
        } else {
            if (view.callback != null) {
                view.callback.showError(loginResult.msg);
            }
            view.release();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (view.callback != null) {
            // Network errors pass null, leaving the message choice to the callback.
            view.callback.showError(null);
        }
        view.release();
    }

    @Override
    public void onComplete() {

    }

}
