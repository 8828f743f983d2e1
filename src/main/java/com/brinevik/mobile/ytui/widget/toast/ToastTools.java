/*
 * Shows a short toast from any thread, posting to the main looper when called from another thread.
 */
package com.brinevik.mobile.ytui.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastTools {

    public static void showShort(final Context context, final String message) {
        // On the main thread the toast shows at once; elsewhere it is posted, so it appears later
        // and the context is kept until then.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
