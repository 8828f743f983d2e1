package com.brinevik.mobile.framework.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;

/**
 * A screen built from its layout (getContentLayout) with initView then initData; its fragments go
 * into the layout's yt_fragment_container, and key presses reach the current fragment first.
 */
public abstract class YTFragmentActivity extends FragmentActivity {

    private Fragment currentFragment;

    public abstract int getContentLayout();

    /** Whether the screen draws under a transparent status bar. */
    public boolean isInitImmersionBar() {
        return false;
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        initView();
        initData();
    }

    /** Shows the fragment in place of the current one, optionally on the back stack and animated. */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.yt_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /** The fragments that back can return to. */
    public int fragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment instanceof YTBaseFragment && currentFragment.isVisible()
                && ((YTBaseFragment) currentFragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
