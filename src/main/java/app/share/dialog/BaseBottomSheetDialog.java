package app.share.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog along the bottom of the screen, as wide as the screen.
 */
public abstract class BaseBottomSheetDialog extends DialogFragment {

    /** Shows the dialog unless it is already showing or the screen can no longer take it. */
    public void showSafely(FragmentManager manager) {
        if (manager == null || isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
