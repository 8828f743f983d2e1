package net.dravator.onelogin;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * Once the invite page opens, closes the login UI and also finishes the auth activity.
 */
class OneLoginView$7 extends NavCallback {

    public final OneLoginView view;

    public OneLoginView$7(OneLoginView oneLoginView) {
        this.view = oneLoginView;
    }

    @Override
    public void onArrival(Postcard postcard) {
        view.release();
        view.activity.finish();
    }

}
