/*
 * On every start, after super.onStart has shown the dialog, stretches its window to match the
 * parent in both width and height; without a dialog or window the layout is left alone.
 */
package app.share.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog over the whole screen.
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
