/*
 * Hosts WebViewNetworkFragment in a window anchored to the bottom of the screen. The theme is
 * picked from night mode before super.onCreate, initView sizes the window from the "height" or
 * "percentage" extras, and initData passes all extras to the fragment, optionally starting a
 * JUMP_PAGE activity on top. The fragment's loading callbacks share one lazily created dialog
 * through ProgressDialogListener, and switching between day and night mode recreates the activity
 * so the theme is applied again.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

/**
 * H5容器
 */

public class WebViewNetworkActivity extends YTFragmentActivity implements ProgressDialogListener{


    protected WebViewNetworkFragment weviewFragment;
    private int height;
    private YTLoadingDialog waitDialog;

    /**
     * The extras are forwarded unchanged as fragment arguments, so these keys match the "URL",
     * "KEYBACK_USE" and "NEED_CUT_FULL_SCREE" arguments that WebViewFragment reads.
     */
    public static final String NAME_URL = "URL";
    //非必须传入
    public static final String NAME_KEYBACK_USE = "KEYBACK_USE";
    //非必须传入
    public static final String NAME_JUMP_PAGE = "JUMP_PAGE";

    public static final String NEED_CUT_FULL_SCREE = "NEED_CUT_FULL_SCREE";




    private FrameLayout fragments_contain;
    private RelativeLayout rl_fragments;


    /**
     * @param activity 上下文参数
     * @return 当前Activity界面模式 true 为  是夜晚模式
     */
    public static boolean getDarkModeStatus(Context activity) {
        // Masking keeps only the night bits of uiMode and discards the device-type bits.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // 夜间模式active
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        Point point = new Point();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview_contain_network;
    }

    @Override
    public void initData() {
        // Without extras, no fragment is added and the window stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            weviewFragment = new WebViewNetworkFragment();
            weviewFragment.setArguments(extras);
            changeFragment(weviewFragment, false, false);
            // The JUMP_PAGE extra must hold a Class; that activity starts right after the fragment
            // is added, so it opens over this one.
            Class jumpPage = (Class) extras.get(NAME_JUMP_PAGE);
            if (jumpPage != null) {
                Intent jumpIntent = new Intent(WebViewNetworkActivity.this, jumpPage);
                startActivity(jumpIntent);
            }
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Height is in pixels and percentage is a fraction of the screen height. Example: a 2000
        // px screen with percentage 0.6 and height 0 gives 1200 px. A non-zero height wins, and if
        // both are 0 the window keeps its default height. Width -1 is MATCH_PARENT.
        int height = intent.getIntExtra("height", 0);
        double percentage = intent.getDoubleExtra("percentage", 0);

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = -1;
        if (height == 0 && percentage != 0) {
            if (percentage != 0 || height == 0) {
                lp.height = (int) (getScreenHeight() * percentage);
            }
        } else if (height != 0) {
            lp.height = height;
        }
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);
        // Touching outside the shortened window does not close it.
        this.setFinishOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // H5 plugin results are dispatched before super forwards the result on to the fragments.
        H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With no fragments on the stack, the activity closes directly.
        if (fragmentCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测当前系统主题 切换主题
        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Day and night values both recreate the activity so onCreate picks the theme again;
        // undefined values are ignored.
        switch (mode) {
            case Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so views inflate with it; dark mode also
        // changes the loading dialog background through a static setter, which affects later
        // dialogs as well.
        if (getDarkModeStatus(this)) {
            setTheme(R.style.main_dark_theme);
            YTLoadingDialog.setDefalutBg(R.drawable.loading_img_bg_shape);
        } else {
            setTheme(R.style.main_light_theme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same exit animation is applied here and in onStop.
        overridePendingTransition(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
    }

    @Override
    public void onStop() {
        super.onStop();
        overridePendingTransition(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
    }

    @Override
    public void showProgressDialog(String message) {
        // The dialog is created once and reused; WebViewFragment passes a null message.
        if (waitDialog == null) {
            waitDialog = new YTLoadingDialog(this);
        }
        waitDialog.setLoadingText(message);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }

    }

    @Override
    public void dismissProgressDialog() {
        // Only a dialog that exists and is showing is dismissed, so calling this repeatedly does
        // nothing further.
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
