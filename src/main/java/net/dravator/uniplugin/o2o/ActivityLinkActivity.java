/*
 * Hosts a web page in a LoginFragment and themes the status bar, header background, icons and
 * title from the "themeColor" extra. onCreate connects the back and share buttons. On the first
 * share click, the share dialog is built from the "shareTypes" extra, filtered through
 * isShareTypeSupported, and then kept in shareDialog for later clicks. A chosen entry reaches
 * ShareSelectListener, which closes the dialog and asks the current fragment's web view for the
 * page's share parameters. onReceiveTitle fills the header title and makes the share button
 * visible.
 */
package net.dravator.uniplugin.o2o;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.uniapp.LoginFragment;
import app.uniapp.ShareValueCallback;
import share.ShareAdapter;
import share.ShareDialog;
import share.ShareListener;
import statusbar.ColorBrightness;
import statusbar.StatusBarHelper;

import com.dravator.client.ui.activity.ClientDefaultActivity;
import com.dravator.client.ui.fragment.AbsActivityFragment;
import com.dravator.client.ui.fragment.AbsBaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

import net.dravator.uniplugin.R;

public class ActivityLinkActivity extends ClientDefaultActivity {

    public TextView titleView;
    public ImageView backButton;
    public ImageView shareButton;

    /**
     * Created on the first share click and reused after that, so the type filtering runs only
     * once.
     */
    public ShareDialog shareDialog;
    /**
     * Share type keys read from the launching intent, with unsupported entries removed in place on
     * the first share click. Null when the extra is absent, and then the share button does
     * nothing.
     */
    public ArrayList<String> shareTypes;
    /**
     * A fresh instance replaces this on every share click.
     */
    public ShareSelectListener shareListener;

    public static final int UNSET_VALUE = 0;

    @Override
    public void addClientFragment() {

        // All launch extras are passed unchanged to the fragment as its arguments.
        Bundle bundle = getIntent().getExtras();

        AbsActivityFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);

        add(fragment);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getIntent().getExtras().getString("activityUrl");

        shareTypes = getIntent().getExtras().getStringArrayList("shareTypes");

        // Color.parseColor throws for a null or unrecognized string, so a missing or malformed
        // "themeColor" falls back to the fixed orange.
        int colorValue;
        String themeColor = getIntent().getExtras().getString("themeColor");
        try {
            colorValue = Color.parseColor(themeColor);
        } catch (Exception exception) {
            colorValue = Color.parseColor("#f38242");
        }

        StatusBarHelper.setStatusBarColor(this, colorValue);

        // A dark theme color gets light status bar icons and a light one gets dark icons. The
        // three helper calls always receive the same flag.
        if (ColorBrightness.isDarkColor(colorValue)) {
            StatusBarHelper.setMiuiDarkIcons(this, false);
            StatusBarHelper.setMeizuDarkIcons(this, false);
            StatusBarHelper.setDarkIcons(this, false);
        } else {
            StatusBarHelper.setMiuiDarkIcons(this, true);
            StatusBarHelper.setMeizuDarkIcons(this, true);
            StatusBarHelper.setDarkIcons(this, true);
        }

        FrameLayout frameLayout = findViewById(R.id.fl_container);
        ActivityLinkActivity activityLinkActivity = ActivityLinkActivity.this;
        frameLayout.setBackgroundColor(colorValue);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> activityLinkActivity.onBackClick(view));
        titleView = findViewById(R.id.tv_title);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no share types there is nothing to offer, so the click is ignored and no
                // dialog is built.
                if (shareTypes == null || shareTypes.isEmpty()) {
                    return;
                }

                if (shareDialog == null) {
                    // Iterator.remove lets entries be dropped while the list is being walked. For
                    // example, ["wechat", "wechatMiniProgress"] becomes ["wechat"].
                    Iterator<String> ite = shareTypes.iterator();
                    while (ite.hasNext()) {
                        String shareType = ite.next();
                        if (!isShareTypeSupported(ActivityLinkActivity.this, shareType)) {
                            ite.remove();
                        }
                    }
                    ShareDialog dialog = new ShareDialog();
                    Bundle arguments = new Bundle();
                    arguments.putStringArrayList("shareTypes", shareTypes);
                    dialog.setArguments(arguments);
                    shareDialog = dialog;
                }

                // The same listener goes to the dialog and, if the dialog already has an adapter,
                // to the adapter too, so a selection from either path reaches ShareSelectListener.
                shareListener = new ShareSelectListener();
                shareDialog.listener = shareListener;
                ShareAdapter adapter = shareDialog.adapter;
                if (adapter != null) {
                    adapter.listener = shareListener;
                }

                shareDialog.showSafely(getSupportFragmentManager());

            }
        });


        int backFilterColor;
        int shareFilterColor;

        // This uses the same brightness test as the status bar. A dark theme tints the back icon,
        // share icon and title white; a light theme tints them black.
        if (ColorBrightness.isDarkColor(colorValue)) {
            backFilterColor = Color.WHITE;
            shareFilterColor = Color.WHITE;
        } else {
            backFilterColor = Color.BLACK;
            shareFilterColor = Color.BLACK;
        }

        backButton.setColorFilter(backFilterColor);
        shareButton.setColorFilter(shareFilterColor);
        titleView.setTextColor(shareFilterColor);

    }


    private void onBackClick(View view) {
        this.onBackPressed();
    }

    /**
     * Only these eight keys pass. Any other key, including "wechatMiniProgress", is removed before
     * the dialog is built.
     */
    public static boolean isShareTypeSupported(ActivityLinkActivity activityLinkActivity, String shareType) {
        switch (shareType) {
            case "QQ":
            case "qZone":
            case "wechat":
            case "wechatMoment":
            case "sina":
            case "copy":
            case "download":
            case "poster":
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_activity_link;
    }

    @Override
    public void onReceiveTitle(String pageTitle) {
        super.onReceiveTitle(pageTitle);

        // The share button is made visible when the title arrives.
        titleView.setText(pageTitle);
        shareButton.setVisibility(View.VISIBLE);

    }

    public class ShareSelectListener implements ShareListener {

        @Override
        public void onShareSelected(String shareType) {

            shareDialog.dismiss();

            int actionId;
            // For example, "poster" maps to 6 and "wechatMiniProgress" maps to 7. Only the -1 for
            // unknown keys changes what happens below.
            switch (shareType) {
                case "wechat":
                    actionId = 0;
                    break;
                case "QQ":
                    actionId = 1;
                    break;
                case "qZone":
                    actionId = 2;
                    break;
                case "sina":
                    actionId = 3;
                    break;
                case "wechatMoment":
                    actionId = 4;
                    break;
                case "copy":
                    actionId = 5;
                    break;
                case "poster":
                    actionId = 6;
                    break;
                case "wechatMiniProgress":
                    actionId = 7;
                    break;
                case "download":
                    actionId = 8;
                    break;
                default:
                    actionId = -1;
            }


            // Every offered choice, the social targets, copy, poster and download alike, goes to
            // the uni-app side with the page's share parameters.
            if (actionId != -1) {
                // The fragment field comes from the base class. If no fragment is attached, the
                // selection is dropped. Otherwise the result of getShareParams() goes to
                // ShareValueCallback together with the chosen type.
                AbsBaseFragment currentFragment = fragment;
                if (currentFragment != null) {
                    currentFragment.webView.evaluateJavascript("javascript:getShareParams()",
                            new ShareValueCallback(ActivityLinkActivity.this, shareType));
                }
            }

        }
    }

}
