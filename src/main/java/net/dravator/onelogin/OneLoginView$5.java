package net.dravator.onelogin;

import com.dravator.basic.core.utils.UarStatisticsUtils;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.model.events.LoginSuccessEvent;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.user.UserInfoBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Caches the fetched profile and reports the login, then navigates unless the lottery dialog is
 * up.
 */
class OneLoginView$5 implements Observer<UserInfoBean> {

    public final OneLoginView view;
    public final UserInfoParams params;

    public OneLoginView$5(final OneLoginView oneLoginView, final UserInfoParams userInfoParams) {
        view = oneLoginView;
        params = userInfoParams;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(UserInfoBean userInfo) {
        if (userInfo != null) {
            // us comes from the login response, not the profile, so it is set before caching.
            userInfo.setUs(params.us);//设置us
            //保存用户信息
            UserCache.getInstance().setUserInfo(userInfo);
            UarStatisticsUtils.reportLogin();
            EventBus.getDefault().post(new LoginSuccessEvent(userInfo.getId()));
            // While the lottery dialog shows, OneLoginView$8 runs the navigation after dismissal
            // instead.
            if (view.lotteryDialog != null && view.lotteryDialog.isShowing()) {
                return;
            }
            OneLoginView.navigateAfterLogin(view);
        } else {
            view.release();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        view.release();
    }

    @Override
    public void onComplete() {

    }

}
