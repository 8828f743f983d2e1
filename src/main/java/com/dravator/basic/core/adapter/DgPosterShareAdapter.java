/*
 * Binds share-poster items into one of two layouts, picked by item type 1 or 2. convert skips
 * items without share info and sends each bean to convertBig or convertSmall according to its
 * isBig flag. Both fill in a poster image, a title, a zero-padded publish date, a QR code and a
 * blurred copy of the poster as the background. The blurred background load is kept as a Glide
 * target in a tag on the background view. clearBlurredBackground runs before each new load, so a
 * recycled holder cancels the previous item's request before starting its own.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.common.utils.FastBlurTransformation;
import com.dravator.basic.common.utils.QRCodeUtil;
import com.dravator.basic.common.utils.ResourceUtil;
import com.dravator.basic.core.NumberPadUtil;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;
import com.dravator.basic.dao.utils.DateUtils;
import com.dravator.basic.dao.utils.DynamicUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Item type 1 inflates the big layout and type 2 the small one. Taps on view_background are
 * reported through the adapter's child-click listener.
 */
public class DgPosterShareAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Used for every Glide request, resource decode and QR generation in this adapter, and held
     * for the adapter's lifetime.
     */
    public final Context context;

    public DgPosterShareAdapter(Context mContext) {
        super();
        // A bean's getItemType must return 1 or 2 to match one of these registered layouts.
        addItemType(1, R.layout.bottom_poster_share_big3);
        addItemType(2, R.layout.bottom_poster_share_small3);
        // Registers view_background so a tap on it reaches the child-click listener rather than
        // only the whole row.
        addChildClickViewIds(R.id.view_background);
        this.context = mContext;
    }


    @Override
    public final void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every list entry is a SharePosterBean; any other type throws
        // ClassCastException here.
        SharePosterBean sharePosterBean = (SharePosterBean) item;
        // With no share info there is nothing to draw, so the holder's views are left untouched.
        if (sharePosterBean.getShareInfo() == null) {
            return;
        }
        // The binding path comes from isBig, independently of the item type that picked the
        // layout.
        if (sharePosterBean.isBig()) {
            convertBig(helper, sharePosterBean);
        } else {
            convertSmall(helper, sharePosterBean);
        }
    }

    /**
     * 带二维码放大
     */
    private void convertBig(BaseViewHolder helper, SharePosterBean item) {
        ShareInfo shareInfo = item.getShareInfo();
        // The slogan image is loaded by asset name through DynamicUtil; this path uses the _big
        // asset and convertSmall uses the plain one.
        DynamicUtil.loadImage(helper.getView(R.id.iv_slogan), "icon_dg_slogan_big.png");
        ImageView ivPosterImg = helper.getView(R.id.poster_img);
        // Type 1 items show the share poster and others show the cover image. The same URL is
        // reused below as the source of the blurred background.
        String sharePoster = item.getItemType() == 1 ? shareInfo.getSharePoster() :
                shareInfo.getCoverImg();
        // fitCenter keeps the whole poster visible, and the 4:3 placeholder shows until the load
        // finishes.
        Glide.with(context).asDrawable().load(sharePoster).fitCenter()
                .placeholder(R.drawable.vc_default_image_4_3).into(ivPosterImg);
        helper.setText(R.id.poster_title, shareInfo.getShareTitle());
        final View vPosterBg = helper.getView(R.id.v_poster_bg);
        final TextView tvYear = helper.getView(R.id.tv_poster_time_year);
        final TextView tvMonth = helper.getView(R.id.tv_poster_time_month);
        final TextView tvDay = helper.getView(R.id.tv_poster_time_day);
        // The date views are only written when a publish time exists; otherwise they keep what the
        // layout or an earlier binding set.
        if (!TextUtils.isEmpty(shareInfo.getPubTime())) {
            Date date = DateUtils.parseDate(shareInfo.getPubTime(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            tvYear.setText(String.valueOf(year));
            // Single-digit values are left-padded with "0" through NumberPadUtil, so month 3 shows
            // as "03" while 11 is shown unchanged.
            tvMonth.setText(month > 9 ? String.valueOf(month) : NumberPadUtil.padWith(month, "0"));
            tvDay.setText(day > 9 ? String.valueOf(day) : NumberPadUtil.padWith(day, "0"));
        }

        final ImageView ivEr = helper.getView(R.id.er_img);
        // The drawable named "icon" is decoded here and passed as the logo bitmap to the QR
        // generator. It is decoded even when a prebuilt bitmap is used.
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getResourceId(context, "icon"));
        // A bitmap already attached to the share info is used as is. Otherwise a 160dp by 160dp QR
        // code is built from getRemoveDetailParamShareUrl().
        Bitmap bigQRCode = shareInfo.getBitmap() != null ? shareInfo.getBitmap() :
                QRCodeUtil.createQRCode(
                        context, shareInfo.getRemoveDetailParamShareUrl(), SizeUtils.dp2px(160),
                        SizeUtils.dp2px(160), logoBitmap
                );
        ivEr.setImageBitmap(bigQRCode);
        // The blur transformation gets 0.25F together with the poster URL. It is applied as a
        // bitmap transform, so Glide blurs the decoded bitmap.
        FastBlurTransformation fastBlurTransformation = new FastBlurTransformation(0.25F, sharePoster);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(fastBlurTransformation);
        // This must run before the new request starts. It cancels the earlier item's background
        // load stored in the tag and blanks the background, so a late result cannot land on this
        // recycled view.
        clearBlurredBackground(vPosterBg);
        // The listener paints the blurred drawable onto the background view itself. The
        // SimpleTarget's callback is empty; the target serves as a handle that can be cleared
        // later.
        SimpleTarget<Drawable> bgTarget = Glide.with(context).asDrawable().load(sharePoster)
                .apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves Glide's normal failure handling in place, and the
                // background stays cleared.
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The background is set inside the listener, before the empty target callback.
                // Returning false still lets Glide hand the resource to that target.
                vPosterBg.setBackground(resource);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {

            }
        });
        // The target is stored under the view's own id as the key, so the next binding of this
        // holder can find and cancel it.
        vPosterBg.setTag(R.id.v_poster_bg, bgTarget);
    }

    /**
     * 普通带二维码
     */
    private void convertSmall(BaseViewHolder helper, SharePosterBean item) {
        ShareInfo shareInfo = item.getShareInfo();
        // Mirrors convertBig step for step apart from the slogan asset name, so edits to the
        // shared steps must be made in both.
        DynamicUtil.loadImage(helper.getView(R.id.iv_slogan), "icon_dg_slogan.png");
        ImageView ivPosterImg = helper.getView(R.id.poster_img);
        String sharePoster = item.getItemType() == 1 ? shareInfo.getSharePoster() :
                shareInfo.getCoverImg();
        Glide.with(context).asDrawable().load(sharePoster).fitCenter()
                .placeholder(R.drawable.vc_default_image_4_3).into(ivPosterImg);
        helper.setText(R.id.poster_title, shareInfo.getShareTitle());
        final View vPosterBg = helper.getView(R.id.v_poster_bg);
        final TextView tvYear = helper.getView(R.id.tv_poster_time_year);
        final TextView tvMonth = helper.getView(R.id.tv_poster_time_month);
        final TextView tvDay = helper.getView(R.id.tv_poster_time_day);
        if (!TextUtils.isEmpty(shareInfo.getPubTime())) {
            Date date = DateUtils.parseDate(shareInfo.getPubTime(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            tvYear.setText(String.valueOf(year));
            tvMonth.setText(month > 9 ? String.valueOf(month) : NumberPadUtil.padWith(month, "0"));
            tvDay.setText(day > 9 ? String.valueOf(day) : NumberPadUtil.padWith(day, "0"));
        }

        final ImageView ivEr = helper.getView(R.id.er_img);
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getResourceId(context, "icon"));
        // Uses the same 160dp square QR size and the same "icon" logo as the big path.
        Bitmap smallQRCode = shareInfo.getBitmap() != null ? shareInfo.getBitmap() :
                QRCodeUtil
                        .createQRCode(
                                context, shareInfo.getRemoveDetailParamShareUrl(), SizeUtils
                                        .dp2px(160),
                                SizeUtils
                                        .dp2px(160), logoBitmap
                        );
        ivEr.setImageBitmap(smallQRCode);
        FastBlurTransformation fastBlurTransformation = new FastBlurTransformation(0.25F, sharePoster);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(fastBlurTransformation);
        // Follows the same order as convertBig: the old tagged request is cancelled before the new
        // one starts.
        clearBlurredBackground(vPosterBg);
        SimpleTarget<Drawable> bgTarget = Glide.with(context).asDrawable().load(sharePoster)
                .apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                vPosterBg.setBackground(resource);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {

            }
        });
        // The tag key is shared with convertBig, so clearBlurredBackground cancels a pending load
        // started by either path.
        vPosterBg.setTag(R.id.v_poster_bg, bgTarget);
    }

    /** Cancels the blurred background still loading for the item this view showed before, and clears it. */
    private void clearBlurredBackground(View vPosterBg) {
        // The tag holds whatever target an earlier convert call stored. On the first binding it is
        // null, and the instanceof check skips the clear.
        Object oldBgTarget = vPosterBg.getTag(R.id.v_poster_bg);
        if (oldBgTarget instanceof Target) {
            // Clearing through Glide cancels the in-flight request, so its listener no longer sets
            // a background on this view.
            Glide.with(context).clear((Target<?>) oldBgTarget);
            vPosterBg.setBackground(null);
        }
    }
}
