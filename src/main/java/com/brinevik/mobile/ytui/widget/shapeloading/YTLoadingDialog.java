/*
 * A non-cancelable dialog whose whole content is a LoadingView. The constructor configures that
 * view from static defaults for message, text color, background and image. It then asks an
 * optional static factory for an Animator bound to the indicator image. The animator starts when
 * the dialog starts and is cancelled when it stops, while the instance setters forward to the
 * LoadingView. The static setters change the defaults only for dialogs built after the call.
 */
package com.brinevik.mobile.ytui.widget.shapeloading;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mobile.ui.R;

/**
 * 加载弹框
 */
public class YTLoadingDialog extends Dialog {

    /**
     * These static defaults are shared by every dialog and read only in the constructor.
     */
    private static int defaultTipInfoRes=R.string.ui_loading_msg;

    private static int defaultLoadingImgRes=R.drawable.ui_loading_img;

    private static int defaultBg=R.drawable.loading_img_bg_shape;

    private static int defaultTipInfoColor=R.color.white;

    /**
     * Optional factory; when it is null, or when it returns null, the dialog shows the static
     * image.
     */
    private static ILoadingInitAnimator animatorInitListener;

    private LoadingView loadingView;  //加载界面

    public YTLoadingDialog(@NonNull Context context) {
        this(context,R.style.YTBaseDialogTransparentStyle);
    }

    public YTLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast selects the message constructor; its null message first shows the default
        // string, which is replaced just below.
        loadingView = new LoadingView(context,(String) null);
        this.setContentView(loadingView);
        loadingView.setLoadingText(defaultTipInfoRes);
        loadingView.setLoadingTextColor(defaultTipInfoColor);
        loadingView.setloadingBg(defaultBg);
        // The image is set before the animator because setLoadingImg clears any stored animator,
        // so swapping these steps would lose the animation.
        loadingView.setLoadingImg(defaultLoadingImgRes);
        if (animatorInitListener!=null){
            Animator anim= animatorInitListener.createAnimator(loadingView.getImgView());
            if (anim!=null){
                loadingView.setLoadingAnim(anim);
            }
        }
        // Neither the back press nor touches outside close the dialog, so callers must dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置加载中显示的提示信息
     * @param loadMsgInfo	加载中显示的提示信息
     */
    public void setLoadingText(CharSequence loadMsgInfo){
        if (loadingView!=null){
            loadingView.setLoadingText(loadMsgInfo);
        }
    }


    /**
     * 设置加载中显示的提示信息
     * @param msg	加载中显示的提示信息
     */
    public void setLoadingText(int msg){
        if (loadingView!=null){
            loadingView.setLoadingText(msg);
        }
    }
    /**
     * 设置加载中显示的动画图片
     * @param loadImg	加载中显示的动画图片
     */
    public void setLoadingImg(Drawable loadImg){
        if (loadingView!=null){
            loadingView.setLoadingImg(loadImg);
        }
    }

    /**
     * 设置加载中显示的动画图片
     * @param loadImg	加载中显示的动画图片
     */
    public void setLoadingImg(int loadImg){
        // On a live dialog this also discards the animator made by the factory.
        if (loadingView!=null){
            loadingView.setLoadingImg(loadImg);
        }
    }

    /**
     * 设置默认背景
     */
    public static void setDefalutBg(int loadingBg){
        // Expects a drawable resource ID; LoadingView ignores values of zero or less.
        defaultBg=loadingBg;
    }

    /**
     * 设置默认动画图片
     */
    public static void setDefalutLoadingImgRes(int drawableRes){
        defaultLoadingImgRes=drawableRes;
    }

    /**
     * 设置默认提示文案
     */
    public static void setDefalutTipInfo(int tipInfo){
        defaultTipInfoRes=tipInfo;
    }

    /**
     * 设置默认提示文案色号
     */
    public static void setDefalutTipInfoColor(int tipInfoColor){
        // Expects a color resource ID, not a color value.
        defaultTipInfoColor=tipInfoColor;
    }

    /**
     * 设置动画初始化监听
     */
    public static void setLoadingInitListener(ILoadingInitAnimator listener){
        animatorInitListener=listener;
    }

    /**
     * 自定义构造动画监听类
     */
    public interface ILoadingInitAnimator{
        /**
         * 自定义动画
         * @param targetImgView  需要添加动画的图片View
         * @return 创建的动画
         */
        Animator createAnimator(ImageView targetImgView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadingView!=null){
            // Does nothing if no animator is stored.
            loadingView.startAnimator();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingView!=null){
            loadingView.cancelAnimator();
        }
    }

    /**
     * 设置动画
     */
    public void setLoadingAnim(Animator anim){
        if (loadingView!=null){
            loadingView.setLoadingAnim(anim);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Registering a listener cancels the current animator right away.
        super.setOnDismissListener(listener);
        if (loadingView!=null){
            loadingView.cancelAnimator();
        }
    }
}
