/*
 * Builds a WebView inside a FrameLayout in onCreateView, with JavaScript, DOM storage and
 * geolocation on, the shared chrome and view clients, and the doLogin bridge, then loads getUrl()
 * once the view exists. The public fields hold state kept across asynchronous steps: the
 * full-screen custom view and the pending file-chooser and geolocation callbacks. Each callback is
 * answered once, from a permission or activity result, and then cleared. onDestroyView destroys
 * the WebView and sets the field to null.
 */
package com.dravator.client.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dravator.client.auto.AutoLoginParams;
import com.dravator.client.bridge.O2OJsInterface;
import com.dravator.client.ui.listener.OnReceiveWebTitleListener;

import app.ui.web.WebFragmentChromeClient;
import app.ui.web.WebFragmentViewClient;

/**
 * A web page screen: loads getUrl() with getUserAgent(), shows full-screen video over the page,
 * answers the page's file chooser (permission request 6) and location prompt (request 7), and
 * goes back in the page's history on Back.
 */
public abstract class AbsBaseFragment extends Fragment {

    /**
     * The request code of the chooser activity; onActivityResult handles only this code.
     */
    private static final int REQUEST_CHOOSE_FILE = 5;
    private static final int REQUEST_FILE_PERMISSIONS = 6;
    private static final int REQUEST_LOCATION_PERMISSIONS = 7;

    public Context context;
    public WebView webView;
    public FrameLayout customViewContainer;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public OnReceiveWebTitleListener webTitleListener;
    public boolean useDefaultGeolocationPrompt;
    /**
     * Kept while the location permission request is pending, then answered with this origin when
     * the result arrives.
     */
    public String geolocationOrigin;
    public GeolocationPermissions.Callback geolocationCallback;
    public boolean allowMultipleFiles;
    /**
     * Every path here that answers the page's file request clears this field, so a later result
     * cannot answer the same request twice.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public abstract String getUrl();

    /**
     * Null or empty keeps the WebView's default user agent.
     */
    public String getUserAgent() {
        return null;
    }

    /** The page asks the app to sign its user in. */
    public void doLogin(AutoLoginParams autoLoginParams) {
    }

    /**
     * Only stores the flag that openFileChooser is called with after a file permission is granted.
     */
    public static void setAllowMultipleFiles(AbsBaseFragment fragment, boolean allowMultiple) {
        fragment.allowMultipleFiles = allowMultiple;
    }

    public void setOnReceiveWebTitleListener(OnReceiveWebTitleListener listener) {
        webTitleListener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context comes from onAttach, which runs before onCreateView.
        customViewContainer = new FrameLayout(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        if (!TextUtils.isEmpty(getUserAgent())) {
            settings.setUserAgentString(getUserAgent());
        }
        webView.setWebChromeClient(new WebFragmentChromeClient(this));
        webView.setWebViewClient(new WebFragmentViewClient(this));
        // The page's window.O2OClient.doLogin; a client page replaces it with its whole bridge.
        webView.addJavascriptInterface(new O2OJsInterface.Login(this), O2OJsInterface.NAME);
        customViewContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        return customViewContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loading waits for onViewCreated so that webView exists; an empty URL loads nothing.
        loadUrl(getUrl());
    }

    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** True when Back was used up here: leaving full-screen video or going back a page. */
    public boolean onBackPressed() {
        // Full-screen video comes before page history: one Back closes the video, and the next
        // goes back a page.
        if (customView != null) {
            webView.getWebChromeClient().onHideCustomView();
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean hasLocationPermission() {
        // Either fine or coarse location counts as granted.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Lets the user pick images for the page's file field. */
    public void openFileChooser(boolean allowMultiple) {
        // Images only, from any app that can open content; the chooser sheet has no title (null).
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHOOSE_FILE || filePathCallback == null) {
            return;
        }
        // A cancelled or empty pick stays null, which answers the page with no file. Clip data is
        // checked first, because several picks arrive there, e.g. 3 picks give a 3-element array;
        // otherwise the single URI from getData is used.
        Uri[] files = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                files = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < files.length; i++) {
                    files[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                files = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(files);
        filePathCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts true only when there are results, then ANDs each one in: an empty array from a
        // cancelled request counts as denied, and one denial out of two denies both.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_FILE_PERMISSIONS) {
            if (granted) {
                // Opens with the flag saved before the request; filePathCallback stays pending
                // until onActivityResult answers it.
                openFileChooser(allowMultipleFiles);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (requestCode == REQUEST_LOCATION_PERMISSIONS && geolocationCallback != null) {
            // Re-checks the current permission instead of using granted, so fine or coarse alone
            // is enough; false tells WebView not to remember the decision.
            geolocationCallback.invoke(geolocationOrigin, hasLocationPermission(), false);
            geolocationCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super. The null makes loadUrl and the bridge's nativeCallJS skip it
            // afterwards.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
