package com.dravator.basic.core.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dravator.basic.common.widget.LoadingDialog;

/**
 * A screen made of one layout (getContentView) and set up in initData; it can show one fragment
 * at a time in a container.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected View rootView;
    /** The fragment shown by addFragment. */
    protected Fragment mFragment;

    public abstract int getContentView();

    public abstract void initData();

    /** The status bar's colour, or null to keep the theme's. */
    public String getStatusBarColor() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getStatusBarColor() != null) {
            getWindow().setStatusBarColor(Color.parseColor(getStatusBarColor()));
        }
        rootView = LayoutInflater.from(this).inflate(getContentView(), null);
        setContentView(rootView);
        initData();
    }

    /** Closes the loading dialog that LoadingDialog.showDialog opened. */
    public void hideLoadingDialog() {
        LoadingDialog.dismissDialog();
    }

    /** Shows the fragment in the container in place of the one shown before; null shows none. */
    public void addFragment(int containerId, Fragment fragment) {
        hideFragment(mFragment);
        mFragment = fragment;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    /** Takes the fragment off the screen. */
    public void hideFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
