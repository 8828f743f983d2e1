/*
 * Hosts WebViewFragment together with an H5FaceWebChromeClient and coordinates the
 * face-verification camera permission flow. Before the base onCreate it picks a light or dark
 * theme, and it recreates itself when night mode changes. Every activity result goes first to
 * H5PluginResultManager and then to the chrome client. requestCameraPermission stores the old-mode
 * flag and either calls the chrome client directly or requests CAMERA under code 10002 (TRTC path)
 * or 10003 (old path). onRequestPermissionsResult continues with the matching enter method, shows
 * a toast, or shows a dialog that leads to the app settings.
 */
package com.brinevik.mobile.biz.h5.container;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.barlibrary.ImmersionBar;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.biz.h5.util.WBH5FaceVerifySDK;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

/**
 * @描述： 聚合的容器
 */
public class WebViewActivity extends YTFragmentActivity implements ProgressDialogListener {
    //新webview
    public static final String NAME_JUMP_PAGE = "JUMP_PAGE"; //需要跳转的页面
    /**
     * Intent extra keys. The whole extras bundle becomes the fragment's arguments, so the fragment
     * reads these keys from there.
     */
    public static final String NEED_CUT_FULL_SCREE = "NEED_CUT_FULL_SCREE";
    public static final String NAME_URL = "URL";
    public static final String NAME_KEYBACK_USE = "KEYBACK_USE";
    private final String TAG = "WebViewActivity";
    /**
     * Created in initData only when the intent has extras; onActivityResult checks it for null
     * before use.
     */
    private H5FaceWebChromeClient webViewClient;
    protected WebViewFragment webviewFragment;
    /**
     * Created lazily by showProgressDialog and reused afterwards.
     */
    private YTLoadingDialog waitDialog;
    /**
     * The permission warning dialog; it is held so dismissDialogs can close it before recreate.
     */
    private AlertDialog dialog;

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview_contain;

    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, no fragment or chrome client is created and the activity stays empty.
        if (bundle != null) {
            webviewFragment = new WebViewFragment();
            webviewFragment.setArguments(bundle);
            webViewClient = new H5FaceWebChromeClient(this);
            webviewFragment.setWebChromeClient(webViewClient);
            changeFragment(webviewFragment, false, false);
            //跳转到二级页面已经简化，添加该功能就可以
            Class jumPage = (Class) bundle.get(NAME_JUMP_PAGE);
            if (jumPage != null) {
                Intent intent1 = new Intent(this, jumPage);
                startActivity(intent1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so the content layout is inflated with it. In
        // dark mode the loading dialog background is also changed, through a static setter.
        if (getDarkModeStatus(this)) {
            setTheme(R.style.main_dark_theme);
            YTLoadingDialog.setDefalutBg(R.drawable.loading_img_bg_shape);
        } else {
            setTheme(R.style.main_light_theme);
        }
        if (isInitImmersionBar()) {
            ImmersionBar.with(this).init();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The mask isolates the night bits. Switching to yes or to no recreates the activity;
        // UI_MODE_NIGHT_UNDEFINED matches neither case and does nothing.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Logs.e("=======", "=====开启夜间模式====");
                // Dialogs are closed first so no dialog window outlives the activity being
                // recreated.
                dismissDialogs();
                recreate();
                // 夜间模式激活时,设置app为夜间模式
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Logs.e("=======", "=====关闭夜间模式====");
                dismissDialogs();
                recreate();
                // 夜间模式未被激活，设置app为日间模式
                break;
        }
    }

    private void dismissDialogs() {
        dismissProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even if the dialog was not showing, so a later dismissDialogs does
        // nothing.
        dialog = null;
    }

    /**
     * 判断是否是暗黑模式
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * H5页面回退
     */
    public void gotoBack() {
        // Acts only while the fragment is visible. When the fragment reports that it cannot go
        // back (false), the activity finishes.
        if (webviewFragment != null && webviewFragment.isVisible()) {
            if (!webviewFragment.gotoBack()) {
                //webView fragment不可 回退 退出该界面
                this.finish();
            }
        }
    }

    public void setTopBarVisibility(boolean isVisible) {
        if (webviewFragment != null && webviewFragment.isVisible()) {
            webviewFragment.setTopBarVisibility(isVisible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 is consumed by the chrome client. Any other code still reaches
        // uploadData, which then cancels a pending picker callback.
        H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
        if (webViewClient != null) {
            webViewClient.uploadData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 重写此方法，修改返回键逻辑（dialog状态优先判断）
    @Override
    public void onBackPressed() {
        // Back first closes the loading dialog, then finishes when no fragments are counted, and
        // otherwise falls back to the default behaviour.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        } else if (fragmentCount() == 0) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // Created once. FLAG_NOT_FOCUSABLE keeps key focus, including Back, with the activity
        // window so onBackPressed can close the dialog.
        if (waitDialog == null) {
            waitDialog = new YTLoadingDialog(this);
            Window dialogWindow = waitDialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The text is updated even when the dialog is already showing.
        waitDialog.setLoadingText(message);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees every result before the camera codes are handled.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10002:
                // An empty grantResults array, as with an interrupted request, leads to no action.
                if (grantResults.length > 0) {
                    int hasQuestCameraPermission = grantResults[0];
                    if (hasQuestCameraPermission == PackageManager.PERMISSION_GRANTED) {
                        Logs.d(TAG, "onRequestPermissionsResult grant");
                        //点击同意了
                        webViewClient.enterTrtcFaceVerify();
                    } else if (hasQuestCameraPermission == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //点击拒绝并且不再提醒
                        Logs.d(TAG, "onRequestPermissionsResult deny");
                        // Denied with the rationale flag false means the system dialog will not
                        // ask again, so the user is offered the settings screen.
                        openAppDetail(10002);
                    } else {//情况1：走到这里有两种情况；
                        //        第二次询问权限，并且 点击拒绝 ，但是没有选中 禁止系统对话框  （shouldShowRequestPermissionRationale）=true
                        //        第二次询问权限，并且 点击禁止，
                        Logs.d(TAG, "拒绝权限并且之前没有点击不再提醒");
                        // A denial that can still be asked again only shows a toast and resets the
                        // SDK.
                        askPermissionError();
                    }
                }
                break;
            case 10003:
                if (grantResults.length > 0) {
                    int hasQuestCameraPermission = grantResults[0];
                    if (hasQuestCameraPermission == PackageManager.PERMISSION_GRANTED) {
                        Logs.d(TAG, "PERMISSION_QUEST_CAMERA_RECORD_VERIFY GRANTED ");

                        // Uses the belowApi21 value stored by the requestCameraPermission call
                        // that started this request.
                        webViewClient.enterOldModeFaceVerify(belowApi21);
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        // Unlike the 10002 branch, any result other than granted with no rationale
                        // leads here, followed by the settings dialog.
                        Toast.makeText(this, getResources().getString(R.string.tencent_permission_alert_camera), Toast.LENGTH_LONG).show();
                        openAppDetail(10003);
                    } else {
                        Logs.d(TAG, "onRequestPermissionsResult  camera deny");
                        askPermissionError();
                    }
                }
                break;
        }
    }

    private void askPermissionError() {
        Toast.makeText(this, getResources().getString(R.string.tencent_permission_alert_delay), Toast.LENGTH_SHORT).show();
        // resetReceive is also called when the settings dialog is cancelled, so both refusal paths
        // leave the SDK in the same state.
        WBH5FaceVerifySDK.getInstance().resetReceive();
    }

    /**
     * 启动应用的设置
     */
    private void openAppDetail(final int requestCode) {
        // Shows the dialog only; the settings screen opens only from its positive button.
        showWarningDialog(requestCode);
    }

    private void showWarningDialog(final int requestCode) {
        // setCancelable(false) means only the two buttons can close the dialog; each button clears
        // this field.
        dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tencent_permission_alert_title))
                .setMessage(getResources().getString(R.string.tencent_permission_alert_message))
                .setPositiveButton(getResources().getString(R.string.tencent_permission_alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refers to the activity's field rather than the listener's dialog
                        // parameter, so the field is nulled as well.
                        if (WebViewActivity.this.dialog != null && WebViewActivity.this.dialog.isShowing()) {
                            WebViewActivity.this.dialog.dismiss();
                        }
                        WebViewActivity.this.dialog = null;
                        enterSettingActivity(requestCode);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.tencent_permission_alert_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (WebViewActivity.this.dialog != null && WebViewActivity.this.dialog.isShowing()) {
                            WebViewActivity.this.dialog.dismiss();
                        }
                        WebViewActivity.this.dialog = null;
                        WBH5FaceVerifySDK.getInstance().resetReceive();
                    }
                })
                .setCancelable(false).show();

    }

    private void enterSettingActivity(int requestCode) {
        // A package: URI, which the app-details settings screen needs to open this app's page.
        Uri packageURI = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        //这个是获取app的详细
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Launched only if some activity resolves the intent. Its result returns through
        // onActivityResult rather than onRequestPermissionsResult, so the camera flow does not
        // resume automatically.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, requestCode);
        }
    }


    //通过这个属性判断是否是下面那种，下面那种请求响应权限是下面那种
    boolean belowApi21 = false;

    private int checkSdkPermission(String permission) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED, which the caller compares against
        // PERMISSION_GRANTED.
        int value = ContextCompat.checkSelfPermission(this, permission);
        Logs.d(TAG, "checkSdkPermission >=23 " + value + " permission=" + permission);
        return value;
    }

    /**
     * isTrtc chooses code 10002 or 10003. Both rationale branches issue the same request and
     * differ only in the log message.
     */
    public void requestCameraPermission(boolean isTrtc, boolean pbelowApi21) {
        //直接request，如果已经授权则走授权成功回调，如果没有则发出授权请求。
        //判断用户是否设置了拒绝授权了而不再提醒
        this.belowApi21 = pbelowApi21;
        int hasCameraPermission = checkSdkPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            Logs.d(TAG, "checkSelfPermission false");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Logs.d(TAG, "shouldShowRequestPermissionRationale true");
                //不再提醒没有被选中  弹窗退出
                if (isTrtc) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10002);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10003);
                }
            } else {
                Logs.d(TAG, "shouldShowRequestPermissionRationale false");
                //询问系统对话框（选择了不再提醒  这个方法就是直接返回false）
                if (isTrtc) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10002);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10003);
                }

            }

        } else {
            Logs.d(TAG, "checkSelfPermission true");
            // With the permission already held, no dialog appears and the matching enter method
            // runs immediately.
            if (isTrtc) {
                webViewClient.enterTrtcFaceVerify();
            } else {
                webViewClient.enterOldModeFaceVerify(belowApi21);
            }
        }
    }

    /**
     * 获取权限
     */
    private void getPermission() {
        // Requests the two location permissions. On grant it builds the fragment as initData does,
        // but without a chrome client; on denial the second runnable calls getPermission again,
        // which starts a new request.
        PermissionHelper.runOnPermissionGranted(this, new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    webviewFragment = new WebViewFragment();
                    webviewFragment.setArguments(bundle);
                    changeFragment(webviewFragment, false, false);
                    //跳转到二级页面已经简化，添加该功能就可以
                    Class jumPage = (Class) bundle.get(NAME_JUMP_PAGE);
                    if (jumPage != null) {
                        Intent intent1 = new Intent(WebViewActivity.this, jumPage);
                        startActivity(intent1);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                getPermission();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }


}
