/*
 * Puts every subclass's dialog at the bottom edge, at full width and its content's height.
 */
package com.dravator.alrecord.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A panel along the bottom of the recording screens.
 */
@SuppressWarnings("deprecation")
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is sized in onStart, once the dialog exists; a fragment shown without a
        // dialog has none.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
