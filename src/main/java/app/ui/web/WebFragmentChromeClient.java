/*
 * Routes WebView chrome events into shared fields of an AbsBaseFragment. A geolocation prompt
 * either gets the default behaviour or has its origin and callback stored on the fragment; it is
 * answered at once when location permission is held, and otherwise permission is requested with
 * code 7. Fullscreen custom views are added to and removed from the fragment's container. A file
 * chooser request stores the page's callback, then opens the chooser or requests camera and
 * storage permission with code 6. Page titles go to the fragment's title listener.
 */
package app.ui.web;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dravator.client.ui.fragment.AbsBaseFragment;

public class WebFragmentChromeClient extends WebChromeClient {
    public final AbsBaseFragment fragment;

    public WebFragmentChromeClient(AbsBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (this.fragment.useDefaultGeolocationPrompt) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            // Stored before the permission check, so the pending origin and callback outlive this
            // call while a permission request is outstanding.
            fragment.geolocationOrigin = origin;
            fragment.geolocationCallback = callback;
            if (fragment.hasLocationPermission()) {
                // Grants the origin without retaining the decision (retain is false), so the next
                // prompt from the page asks again.
                callback.invoke(origin, true, false);
            } else if (!fragment.hasLocationPermission()) {
                fragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 7);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Only a view shown by onShowCustomView is removed. Its callback is told first, and any
        // exception from the callback is logged so the view is still taken out.
        if (fragment.customView != null && fragment.customViewContainer != null) {
            try {
                if (fragment.customViewCallback != null) {
                    fragment.customViewCallback.onCustomViewHidden();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            fragment.customViewContainer.removeView(fragment.customView);
            // Cleared so a later onShowCustomView is accepted again.
            fragment.customView = null;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (fragment.webTitleListener != null) {
            fragment.webTitleListener.onReceiveTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Without a container there is nowhere to show fullscreen content, so the request is
        // ignored.
        if (fragment.customViewContainer == null) {
            return;
        }

        // Only one custom view is shown at a time; a second request is dismissed at once through
        // its own callback.
        if (fragment.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        fragment.customView = view;
        fragment.customViewCallback = callback;
        fragment.customView.setBackgroundColor(Color.BLACK);
        // -1 is MATCH_PARENT in both directions, so the black-backed view fills the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        fragment.customViewContainer.addView(fragment.customView, params);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE, so multiple selection follows what
            // the page's file input asks for.
            AbsBaseFragment.setAllowMultipleFiles(fragment, fileChooserParams.getMode() == 1);
            // An earlier callback that is still pending is answered with null, which ends that
            // request before the new callback replaces it.
            if (fragment.filePathCallback != null) {
                fragment.filePathCallback.onReceiveValue(null);
            }

            fragment.filePathCallback = valueCallback;
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                fragment.openFileChooser(fragment.allowMultipleFiles);
            } else {
                fragment.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 6);
            }

            // Returning true tells WebView that the app handles the chooser and will deliver the
            // result through valueCallback.
            return true;
        } else {
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
