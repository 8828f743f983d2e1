/*
 * Dismisses the share dialog it was built with when the cancel button is tapped.
 */
package share;

import android.view.View;

public class ShareDialogDismissListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public ShareDialogDismissListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
