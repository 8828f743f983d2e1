package net.dravator.onelogin;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

class OneLoginView$8 implements DialogInterface.OnDismissListener {

    public final OneLoginView view;

    public OneLoginView$8(final OneLoginView oneLoginView) {
        view = oneLoginView;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Navigation starts 200 ms after the lottery dialog closes and is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).postDelayed(new OneLoginView$8$1(this), 200L);
    }
}
