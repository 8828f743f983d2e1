package net.dravator.onelogin;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * Closes the login UI once the bind-phone page opens. onLoginSuccess is not called on this path.
 */
class OneLoginView$6 extends NavCallback {

    public final OneLoginView view;

    public OneLoginView$6(final OneLoginView oneLoginView) {
        view = oneLoginView;
    }

    @Override
    public void onArrival(Postcard postcard) {
        view.release();
    }
}
