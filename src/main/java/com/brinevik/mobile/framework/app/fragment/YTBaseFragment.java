package com.brinevik.mobile.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;

/**
 * A fragment built from its layout (getContentLayout): initView, initData, then initAction run
 * once its view exists.
 */
public abstract class YTBaseFragment extends Fragment {

    private static final long DOUBLE_CLICK_MILLIS = 500;

    protected YTFragmentActivity activity;
    private View rootView;
    private long lastClickTime;

    public abstract int getContentLayout();

    public void initView() {
    }

    public void initData() {
    }

    public void initAction() {
    }

    /** The activity's key events, first; true when the fragment has used the event. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (YTFragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initAction();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** True for a second click within half a second of the last one. */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }
}
