package net.dravator.onelogin;

import android.text.TextUtils;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.services.UserService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.dravator.onelogin.widget.NewAccountLotteryDialog;

/**
 * Handles the server third-party login. Success needs both status 200 and a user object, and then
 * follows the same flow as OneLoginView$2.
 */
class OneLoginView$4 implements Observer<ThirdLoginResult> {

    public final OneLoginView view;

    public OneLoginView$4(OneLoginView oneLoginView) {
        view = oneLoginView;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ThirdLoginResult thirdLoginResult) {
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
                    .subscribe(new OneLoginView$5(view, userInfoParams));

            String lotteryUrl = thirdLoginResult.getLotteryUrl();
            if (TextUtils.isEmpty(lotteryUrl)) {
                return;
            }

            // Shown before the profile result can arrive, so navigation waits for this dialog to
            // be dismissed.
            view.lotteryDialog = new NewAccountLotteryDialog(view.activity, lotteryUrl);
            view.lotteryDialog.setOnDismissListener(new OneLoginView$8(view));
            view.lotteryDialog.show();
        } else {
            // On failure only the server message is shown. The login UI and loading dialog stay
            // open, and onError likewise only logs.
            HToast.showToast(thirdLoginResult.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }

}
