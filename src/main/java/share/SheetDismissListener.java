/*
 * Closes the share sheet it was built with when its close icon is tapped.
 */
package share;

import android.view.View;

public class SheetDismissListener implements View.OnClickListener {

    public final ShareSheet sheet;

    public SheetDismissListener(ShareSheet shareSheet) {
        sheet = shareSheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
