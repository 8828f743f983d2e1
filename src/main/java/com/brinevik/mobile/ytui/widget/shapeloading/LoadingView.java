/*
 * A loading panel made of a message TextView, a background view and an indicator ImageView, all
 * inflated from one layout. Both construction paths inflate that layout, add it as the only child,
 * and apply a message and an image, falling back to a default string and drawable when either is
 * null. The attribute path reads the message and image from the LoadingView styleable. An Animator
 * supplied through setLoadingAnim is stored and driven only by startAnimator and cancelAnimator,
 * and any later setLoadingImg call drops it.
 */
package com.brinevik.mobile.ytui.widget.shapeloading;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

/**
 * 加载中View
 */

public class LoadingView extends FrameLayout {

    private TextView messageView;// 提示信息

    private ImageView indicatorImage;// 动画显示图片

    private View backgroundView;  //背景View

    /**
     * Null until setLoadingAnim is called; while it is null, startAnimator and cancelAnimator do
     * nothing.
     */
    private Animator loadingAnimator;// 动画对象


    /**
     * Constructor for use from code; a null message shows the default loading string.
     */
    public LoadingView(Context context,String message) {
        super(context);
        initView(context,message);
    }

    private void initView(Context context, String message) {
        // Inflated with no parent and added afterwards, so the views already exist when
        // setLoadingText and setLoadingImg reach them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_ui_loading_msg);
        backgroundView = contentView.findViewById(R.id.iv_ui_loading_bg);
        indicatorImage = (ImageView) contentView.findViewById(R.id.iv_ui_loading_indication);
        setLoadingText(message);
        // The cast picks the Drawable overload, which with null puts the default loading drawable
        // on the indicator.
        setLoadingImg((Drawable) null);
        this.addView(contentView);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 获取默认属性即自动布局的属性
     *
     * @param context 上下文
     * @param attrs   自定布局属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Both values come back null when the attribute is missing, which the setters below turn
        // into the defaults.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        String loadingMsg = typeArray.getString(R.styleable.LoadingView_loadingText);
        Drawable loadingImg = typeArray.getDrawable(R.styleable.LoadingView_loadingImg);
        // The values are read before recycling because the array must not be used once it is
        // recycled.
        typeArray.recycle();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_ui_loading_msg);
        backgroundView = contentView.findViewById(R.id.iv_ui_loading_bg);
        indicatorImage = (ImageView) contentView.findViewById(R.id.iv_ui_loading_indication);
        setLoadingText(loadingMsg);
        setLoadingImg(loadingImg);
        this.addView(contentView);
    }

    /**
     * 设置加载中显示的提示信息
     * @param textRes	加载中显示的提示信息资源ID
     */
    public void setLoadingText(int textRes){
        // Nothing happens if the message view has not been inflated.
        if(messageView!=null){
            String msg=null;
            try{
                // An unknown ID throws NotFoundException, which leaves msg null and selects the
                // default string below.
                msg=getResources().getString(textRes);
            }catch(Resources.NotFoundException e){
                Logs.e("NotFoundException",e.getMessage(),e);
            }
            if(msg==null){
                messageView.setText(R.string.ui_loading_msg);
            }else{
                messageView.setText(msg);
            }
        }
    }

    /**
     * 设置加载中显示的提示信息
     * @param str	加载中显示的提示信息
     */
    public void setLoadingText(CharSequence str){
        if(messageView!=null){
            if(str==null){
                messageView.setText(R.string.ui_loading_msg);
            }else{
                messageView.setText(str);
            }
        }
    }

    /**
     * 设置加载中显示的动画图片
     * @param drawableRes	加载中显示的动画图片
     */
    public void setLoadingImg(int drawableRes){
        if(indicatorImage!=null){
            Drawable mDrawable=null;
            try{
                // Same fallback as the text: a missing drawable resource leaves mDrawable null,
                // and the default image is used.
                mDrawable=getResources().getDrawable(drawableRes);
            }catch(Resources.NotFoundException e){
                Logs.e("NotFoundException",e.getMessage(),e);
            }
            if(mDrawable==null){
                indicatorImage.setBackgroundResource(R.drawable.ui_loading_img);
            }else{
                indicatorImage.setBackgroundDrawable(mDrawable);
            }
            // Changing the image discards the stored animator, so startAnimator does nothing until
            // setLoadingAnim is called again.
            loadingAnimator=null;
        }
    }

    /**
     * 设置加载中显示的动画图片
     * @param drawable	加载中显示的动画图片
     */
    public void setLoadingImg(Drawable drawable){
        if(indicatorImage!=null){
            if(drawable==null){
                indicatorImage.setBackgroundResource(R.drawable.ui_loading_img);
            }else{
                indicatorImage.setBackgroundDrawable(drawable);
            }
            loadingAnimator=null;
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimator(){
        // Exceptions from the animator are logged and swallowed, so lifecycle callers are not
        // interrupted.
        try{
            if(loadingAnimator!=null){
                loadingAnimator.cancel();
            }

        }catch(Exception e){
            Logs.e("Exception",e.getMessage(),e);
        }
    }

    /**
     * 开始动画
     */
    public void startAnimator(){
        try{
            if(loadingAnimator!=null){
                loadingAnimator.start();
            }
        }catch(Exception e){
            Logs.e("Exception",e.getMessage(),e);
        }
    }

    /**
     * 获取图片显示的ImageView
     */
    public ImageView getImgView(){
        return indicatorImage;
    }

    /**
     * 设置动画
     */
    public void setLoadingAnim(Animator anim){
        // A null animator is ignored, and the current one stays in place.
        if(anim==null)return;
        // The old animator is cancelled before it is replaced, so it does not keep running without
        // a reference.
        cancelAnimator();
        if(indicatorImage!=null)
            indicatorImage.setBackgroundDrawable(null);
        loadingAnimator=anim;
    }

    public void setLoadingTextColor(int color){
        // The argument is a color resource ID resolved with getColor; zero or negative values
        // leave the current color unchanged.
        if (messageView!=null&&color>0){
            messageView.setTextColor(getResources().getColor(color));
        }
    }

    public void setloadingBg(int res){
        // Also a resource ID; zero or negative values keep the background from the layout.
        if (backgroundView!=null&&res>0){
            backgroundView.setBackgroundResource(res);
        }
    }

}
