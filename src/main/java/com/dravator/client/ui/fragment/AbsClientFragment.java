package com.dravator.client.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravator.client.bridge.O2OJsInterface;
import com.dravator.client.bridge.data.ShareData;
import com.dravator.client.callback.O2OAsyncUIDCallback;
import com.dravator.client.callback.O2OLocationCallback;
import com.dravator.client.callback.O2OPostImageCallback;

/**
 * A client web page (getClientUrl()) that talks to the app through the {@link O2OJsInterface}
 * bridge: it shares, shares a poster, signs in, and asks for the user id and location.
 */
public abstract class AbsClientFragment extends AbsBaseFragment {

    private static final String DEFAULT_THEME_COLOR = "#f38242";

    public abstract void share(ShareData shareData, O2OPostImageCallback postImageCallback);

    public abstract void sharePostImage(String posterBase64, Bitmap bitmap);

    public abstract void getUserId(O2OAsyncUIDCallback uidCallback);

    public abstract void getLocation(O2OLocationCallback locationCallback);

    public abstract String getClientUrl();

    /** The colour of the screen's bars, as Color.parseColor reads it. */
    public String getThemeColor() {
        return DEFAULT_THEME_COLOR;
    }

    @Override
    public String getUrl() {
        return getClientUrl();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webView.addJavascriptInterface(new O2OJsInterface(this), O2OJsInterface.NAME);
        super.onViewCreated(view, savedInstanceState);
    }
}
