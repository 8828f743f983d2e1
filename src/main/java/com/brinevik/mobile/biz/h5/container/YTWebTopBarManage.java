/*
 * Binds the views of the full web top bar and applies app-wide defaults from ZjnxConfig at
 * construction. The bar has a title, a left back area, a left close area, and a right area that
 * holds either up to three icons or up to three text buttons. Callers switch each slot through
 * public setters, which funnel into private helpers that show or hide a view and attach a click
 * listener only when showing it. The class also holds JavaScript function names, a left icon
 * string and a WVJBResponseCallback for other code to read; none of the view code reads them.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.sdk.ZjnxConfig;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class YTWebTopBarManage extends TopBarManage {

    private View topBarView;
    private TextView tvTitle;
    private ImageView ivTopLeft, ivTopRightOne, ivTopRightTwo, ivTopRightThree, ivTopLeftCancel;
    private RelativeLayout rlTopRight;
    private LinearLayout llIvTopRight, llTvTopRight, llTopLeft, llTopLeftCancel;
    private TextView tvTopRightOne, tvTopRightTwo, tvTopRightThree;
    /**
     * All three are empty by default, so a caller that checks for a non-empty function finds none
     * until a setter runs.
     */
    private String leftJsFunc = "", rightJsFunc = "", icon = "";
    /**
     * Holds gotoHomePage() until setBackJsFunc replaces it.
     */
    private String backJsFunc = "gotoHomePage()";
    private WVJBResponseCallback responseCallback;

    public String getLeftJsFunc() {
        return leftJsFunc;
    }

    public String getRightJsFunc() {
        return rightJsFunc;
    }

    public WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public String getBackJsFunc() {
        return backJsFunc;
    }

    public void setBackJsFunc(String backJsFunc) {
        this.backJsFunc = backJsFunc;
    }

    public void setResponseCallback(WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setLeftJsFunc(String leftJsFunc) {
        this.leftJsFunc = leftJsFunc;
    }

    public void setRightJsFunc(String rightJsFunc) {
        this.rightJsFunc = rightJsFunc;
    }

    public void setLeftJsIcon(String icon) {
        this.icon = icon;
    }

    public String getLeftJsIcon() {
        return this.icon;
    }

    /**
     * super runs first, then commonInit looks up every child view; all setters rely on that lookup
     * having found the views in the given layout.
     */
    public YTWebTopBarManage(Context context, View topBarView) {
        super(context, topBarView);
        commonInit(topBarView);
    }

    private void commonInit(View topBarView) {
        this.topBarView = topBarView;
        tvTitle = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);
        ivTopLeft = (ImageView) this.topBarView.findViewById(R.id.ivTopLeft);
        rlTopRight = (RelativeLayout) this.topBarView.findViewById(R.id.rlTopRight);
        llIvTopRight = (LinearLayout) this.topBarView.findViewById(R.id.llIvTopRight);
        llTvTopRight = (LinearLayout) this.topBarView.findViewById(R.id.llTvTopRight);
        ivTopRightOne = (ImageView) this.topBarView.findViewById(R.id.ivTopRightOne);
        ivTopRightTwo = (ImageView) this.topBarView.findViewById(R.id.ivTopRightTwo);
        ivTopRightThree = (ImageView) this.topBarView.findViewById(R.id.ivTopRightThree);
        tvTopRightOne = (TextView) this.topBarView.findViewById(R.id.tvTopRightOne);
        tvTopRightTwo = (TextView) this.topBarView.findViewById(R.id.tvTopRightTwo);
        tvTopRightThree = (TextView) this.topBarView.findViewById(R.id.tvTopRightThree);
        llTopLeft = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeft);
        llTopLeftCancel = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeftCancel);
        ivTopLeftCancel = (ImageView) this.topBarView.findViewById(R.id.ivTopLeftCancel);
        // The close area starts hidden; initTitleBarConfig may show it again from configuration.
        llTopLeftCancel.setVisibility(View.GONE);
        initTitleBarConfig();
    }

    /**
     * 初始化从配置类取值
     */
    private void initTitleBarConfig() {
        ZjnxConfig config = ZjnxConfig.getInstance();
        String leftCloseIconDefault = config.getIconConfig();
        boolean leftBackIconDefault = config.isShowBackIcon();
        boolean leftCloseIconShow = config.isShowCloseIcon();
        int titleBarBgResId = config.getTitleBarBgResId();
        //  ZjnxConfig 配置是否隐藏左上角关闭按钮
        if ("yes".equals(leftCloseIconDefault)) {
            llTopLeftCancel.setVisibility(View.VISIBLE);
        } else if ("no".equals(leftCloseIconDefault)) {
            llTopLeftCancel.setVisibility(View.GONE);
        }
        // -1 means no background is configured, so the layout's own background stays.
        if (titleBarBgResId != -1) {
            topBarView.setBackgroundResource(titleBarBgResId);
        }
        llTopLeft.setVisibility(leftBackIconDefault ? View.VISIBLE : View.GONE);
        // This runs after the yes/no branch, so the close area's final visibility follows
        // isShowCloseIcon. For example, iconConfig "yes" with isShowCloseIcon false ends as GONE.
        llTopLeftCancel.setVisibility(leftCloseIconShow ? View.VISIBLE : View.GONE);
    }

    public void initTopTitle(String title) {
        tvTitle.setText(title);
        // Removes any click listener set earlier, so after this call the title is not clickable.
        tvTitle.setOnClickListener(null);
    }

    /**
     * 显示 llTopLeftCancel
     */
    public void setLeftCancelVisible() {
        llTopLeftCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Only attaches the listener; visibility comes from configuration or setLeftCancelVisible.
     */
    public void setLeftCancel(View.OnClickListener leftCloseListener) {
        llTopLeftCancel.setOnClickListener(leftCloseListener);
    }

    /**
     * type picks the left icon, "back" or "close", as resolved in setImageView.
     */
    public void setLeftImg(boolean isShowImage, String type, View.OnClickListener listener) {
        setImageView(llTopLeft, ivTopLeft, isShowImage, type, listener);
    }

    /**
     * Shows or hides the whole right area, whichever group inside it is currently visible.
     */
    public void setRightImg(boolean isShow) {
        setTopRightVorG(rlTopRight, isShow);

    }

    /**
     * Uses the first right icon slot with the built-in add drawable, so it shares that view with
     * setRightIvOne and index 0 of setRightIvTwoOrThree.
     */
    public void setRightIvAdd(boolean isShowImage, View.OnClickListener listener) {
        setTightAdd(ivTopRightOne, isShowImage, listener);
    }

    public void setRightIvOne(boolean isShowImage, String image, View.OnClickListener listener) {
        setIvTopRight(ivTopRightOne, image, isShowImage, listener);
    }

    public void setRightTvOne(boolean isShowImage, String text, View.OnClickListener listener) {
        setTVTopRight(tvTopRightOne, text, isShowImage, listener);

    }

    /**
     * "name" shows the text group and hides the icon group, "icon" does the reverse, and
     * isShow=false flips the choice. For example, (false, "name") hides the texts and shows the
     * icons. Any other type changes nothing.
     */
    public void setRightImgOrTv(boolean isShow, String type) {
        if (type.equals("name")) {
            setTopRightIVorTV(llTvTopRight, isShow);
            setTopRightIVorTV(llIvTopRight, !isShow);

        }
        if (type.equals("icon")) {
            setTopRightIVorTV(llIvTopRight, isShow);
            setTopRightIVorTV(llTvTopRight, !isShow);

        }

    }

    /**
     * type is a zero-based slot: 0 is the first text, 1 the second, 2 the third. Other values do
     * nothing.
     */
    public void setRightTvTwoOrThree(int type, boolean isShowImage, String text, View.OnClickListener listener) {
        if (type == 0) {
            setTVTopRight(tvTopRightOne, text, isShowImage, listener);
        }
        if (type == 1) {
            setTVTopRight(tvTopRightTwo, text, isShowImage, listener);
        }
        if (type == 2) {
            setTVTopRight(tvTopRightThree, text, isShowImage, listener);
        }

    }

    /**
     * Uses the same zero-based slot mapping as the text variant, applied to the three right icons.
     */
    public void setRightIvTwoOrThree(int type, boolean isShowImage, String image, View.OnClickListener listener) {
        if (type == 0) {
            setIvTopRight(ivTopRightOne, image, isShowImage, listener);
        }
        if (type == 1) {
            setIvTopRight(ivTopRightTwo, image, isShowImage, listener);
        }
        if (type == 2) {
            setIvTopRight(ivTopRightThree, image, isShowImage, listener);
        }
    }

    /**
     * Only the one layout passed in changes, so keeping the icon and text groups exclusive is left
     * to setRightImgOrTv.
     */
    private void setTopRightIVorTV(LinearLayout linearLayout, boolean isShow) {
        if (isShow) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void setTopRightVorG(RelativeLayout relativeLayout, boolean isShow) {
        if (isShow) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding keeps whatever listener the view already had; the listener is replaced only when the
     * view is shown.
     */
    private void setTightAdd(ImageView imageView, boolean isShowImage, View.OnClickListener listener) {
        if (!isShowImage) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            imageView.setImageResource(R.drawable.zjrcu_add);
        }

    }

    /**
     * Text and listener are applied only when shown, so hiding and then showing again needs the
     * text passed again.
     */
    private void setTVTopRight(TextView textView, String text, boolean isShow, View.OnClickListener listener) {
        if (isShow) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setOnClickListener(listener);
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    private void setIvTopRight(ImageView imageView, String url, boolean isShow, View.OnClickListener listener) {
        if (!isShow) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            // ServiceUrlManager turns the image string into an absolute resource URL before
            // ImageLoader displays it in the view.
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(url), imageView);
        }
    }

    /**
     * When shown, "back" selects the white arrow and "close" the white close drawable. Any other
     * string shows the area with whatever icon the view already has.
     */
    private void setImageView(LinearLayout topLeft, ImageView ivTopLeft, boolean isShowImage, String image, View.OnClickListener listener) {
        if (!isShowImage) {
            topLeft.setVisibility(View.GONE);
        } else {
            topLeft.setVisibility(View.VISIBLE);
            topLeft.setOnClickListener(listener);
            if (image.equals("back")) {
                ivTopLeft.setImageResource(R.drawable.zjrcu_left_white_arrow);
            } else if (image.equals("close")) {
                ivTopLeft.setImageResource(R.drawable.zjrcu_nav_close_white);
            }
        }

    }

}
