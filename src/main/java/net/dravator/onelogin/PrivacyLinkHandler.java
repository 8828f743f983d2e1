/*
 * Opens a privacy-agreement URL with an ACTION_VIEW intent, started from the context given at
 * construction.
 */
package net.dravator.onelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravator.basic.core.utils.PrivacyUtil;

/**
 * Opens a page of the privacy agreement in the browser.
 */
public class PrivacyLinkHandler implements PrivacyUtil.LinkHandler {

    private final Context context;

    public PrivacyLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task for the new screen to join, so
        // FLAG_ACTIVITY_NEW_TASK is needed or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
