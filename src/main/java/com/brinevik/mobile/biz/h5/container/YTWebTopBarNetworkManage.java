/*
 * A reduced top bar for the network web page. It binds the title text, a title logo and a left
 * area that shows either an icon or a text label, and it holds a left JavaScript function and a
 * response callback. WebViewNetworkFragment builds it and sets the title, logo and left button,
 * then reads the function and the callback when the back key is pressed.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class YTWebTopBarNetworkManage extends TopBarManage {

    private View topBarView;
    private TextView tvTitle;
    private ImageView ivTopLeft,iv_TopTitle;
    private LinearLayout llTopLeft;
    private  TextView tvTopLeft;
    /**
     * Stays empty unless setLeftJsFunc is called; while it is empty, the fragment's back key falls
     * through to default handling.
     */
    private String leftJsFunc = "";
    private String backJsFunc = "gotoHomePage()";
    /**
     * Null until setResponseCallback runs; the fragment invokes it only when leftJsFunc is
     * non-empty.
     */
    private WVJBResponseCallback responseCallback;

    public String getLeftJsFunc() {
        return leftJsFunc;
    }
    public WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public void setResponseCallback(WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setLeftJsFunc(String leftJsFunc) {
        this.leftJsFunc = leftJsFunc;
    }

    public YTWebTopBarNetworkManage(Context context, View topBarView) {
        super(context, topBarView);
        commonInit(topBarView);
    }
    private void commonInit(View topBarView) {
        this.topBarView = topBarView;
        tvTitle = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);
        ivTopLeft = (ImageView) this.topBarView.findViewById(R.id.ivTopLeft);
        llTopLeft = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeft);
        iv_TopTitle = (ImageView) this.topBarView.findViewById(R.id.iv_TopTitle);
        tvTopLeft = (TextView) this.topBarView.findViewById(R.id.tvTopLeft);
    }
    /**
     * Sets the title text and removes any click listener from it.
     */
    public void initTopTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setOnClickListener(null);
    }
    public void setLeftImg(String leftImg, View.OnClickListener listener) {
        setImageView(llTopLeft, tvTopLeft,leftImg, ivTopLeft,listener);

    }
    public void setTitleImg(int type) {
        setTitleImageView(type,iv_TopTitle);
    }

    /**
     * The left area is always shown with the listener attached; leftImg only decides its content.
     * "back" shows the back icon, "close" and "" both show the close icon, and any other string,
     * such as "Cancel", hides the icon and shows that string as text.
     */
    private void setImageView(LinearLayout topLeft, TextView tvTopLeft, String leftImg, ImageView ivTopLeft, View.OnClickListener listener) {

            topLeft.setVisibility(View.VISIBLE);
            topLeft.setOnClickListener(listener);

            if (leftImg.equals("back")) {
                ivTopLeft.setVisibility(View.VISIBLE);
                tvTopLeft.setVisibility(View.GONE);
                ivTopLeft.setImageResource(R.drawable.zjrcu_network_back);
            } else if (leftImg.equals("close")) {
                ivTopLeft.setVisibility(View.VISIBLE);
                tvTopLeft.setVisibility(View.GONE);
                ivTopLeft.setImageResource(R.drawable.zjrcu_network_close);
            }else if(leftImg.equals("")){
                ivTopLeft.setVisibility(View.VISIBLE);
                tvTopLeft.setVisibility(View.GONE);
                ivTopLeft.setImageResource(R.drawable.zjrcu_network_close);
            }else {
                ivTopLeft.setVisibility(View.GONE);
                tvTopLeft.setVisibility(View.VISIBLE);
                tvTopLeft.setText(leftImg);
            }

    }

    /**
     * 0 hides the logo and 1 shows it; other values leave its visibility as it was.
     */
    private void setTitleImageView(int type,ImageView imageView){
        if (type==0){
            imageView.setVisibility(View.GONE);
        }else if(type==1){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.zjrcu_logo);
        }
    }
}
