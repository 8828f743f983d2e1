/*
 * Binds share-poster items into a big or small poster layout for item types 1 and 2, and convert
 * routes each SharePosterBean by isBig. Both paths fill the poster image, the title, a zero-padded
 * publish date and a 45dp QR code with no logo. They also set a slogan parsed from the JSON saved
 * under "app_mode_last" and paint a blurred copy of the poster as the card background. The big
 * path also draws a bottom panel bitmap: a white rounded rectangle with quarter circles cut from
 * both top corners. It guards its blurred background with a per-binding token kept in a view tag.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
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
import com.dravator.basic.common.http.dac.GsonUtils;
import com.dravator.basic.common.utils.FastBlurTransformation;
import com.dravator.basic.common.utils.InsetRoundedCornerTransformation;
import com.dravator.basic.common.utils.QRCodeUtil;
import com.dravator.basic.common.utils.SPUtils;
import com.dravator.basic.core.NumberPadUtil;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;
import com.dravator.basic.dao.model.response.main.ExpandInfoResponse;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Item type 1 inflates the big layout and type 2 the small one. Taps on view_background go to the
 * child-click listener.
 */
public class EedsPosterShareAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Used for Glide requests, reading preferences and QR generation, and held for the adapter's
     * lifetime.
     */
    public final Context context;

    public EedsPosterShareAdapter(Context mContext) {
        super();
        addItemType(1, R.layout.bottom_poster_share_big2);
        addItemType(2, R.layout.bottom_poster_share_small2);
        addChildClickViewIds(R.id.view_background);
        this.context = mContext;
    }


    @Override
    public final void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every list entry is a SharePosterBean. Items without share info leave
        // the holder's views untouched.
        SharePosterBean sharePosterBean = (SharePosterBean) item;
        if (sharePosterBean.getShareInfo() == null) {
            return;
        }
        // The binding path is chosen by isBig, independently of the item type that chose the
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
        ImageView ivPosterImg = helper.getView(R.id.poster_img);
        // Type 1 items use the share poster and others use the cover image. The same URL later
        // feeds the blurred background.
        String sharePoster = item.getItemType() == 1 ? shareInfo.getSharePoster() :
                shareInfo.getCoverImg();
        Glide.with(context).asDrawable().load(sharePoster).fitCenter()
                .placeholder(R.drawable.vc_default_image_4_3).apply(RequestOptions.bitmapTransform(new InsetRoundedCornerTransformation())).into(ivPosterImg);
        helper.setText(R.id.poster_title, shareInfo.getShareTitle());
        // Here the blurred background goes to cl_poster, while layout_bottom receives the
        // hand-drawn panel.
        final View vPosterBg = helper.getView(R.id.cl_poster);
        final View layoutBottom = helper.getView(R.id.layout_bottom);
        final TextView tvYear = helper.getView(R.id.tv_poster_time_year);
        final TextView tvMonth = helper.getView(R.id.tv_poster_time_month);
        final TextView tvDay = helper.getView(R.id.tv_poster_time_day);
        int width, heigh;
        // The panel is the screen width minus 36dp wide and the width divided by 2.5423 tall,
        // truncated. For example, a 1080px screen at density 3 gives 972px wide and 382px tall.
        width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(36);
        heigh = (int) (width / 2.5423f);
        //1dp宽度的线条
        int stroke = SizeUtils.dp2px(1);
        //圆角实际显示大小
        int radius = SizeUtils.dp2px(11);
        // ARGB_8888 keeps an alpha channel, which the CLEAR circles below need in order to leave
        // transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, heigh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Drawing into an offscreen layer makes CLEAR erase only what this layer holds.
        // restoreToCount then composites the result back into the bitmap.
        int sc = canvas.saveLayer(0F, 0F, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint();
        Rect rec = new Rect(0, 0, width, heigh);
        RectF ref = new RectF(rec);
        paint.setAntiAlias(true);
        // The bitmap starts fully transparent, so only the rounded rectangle becomes opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        // Fills the whole bitmap with white and rounds the corners by 11dp.
        canvas.drawRoundRect(ref, radius, radius, paint);

        //在顶部两角挖去半圆
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every pixel the circles cover transparent, whatever the paint colour.
        circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //圆心分别在左上角和右上角
        canvas.drawCircle(0, 0, radius, circle);
        // This circle is centred on the top-right corner (x = width, y = 0), so only its
        // lower-left quarter falls inside the bitmap. It mirrors the circle at the origin.
        canvas.drawCircle(width, 0, radius, circle);

        circle.setXfermode(null);
        canvas.restoreToCount(sc);
        BitmapDrawable bottomDrawable;
        if (bitmap == null) {
            bottomDrawable = null;
        } else {
            // The application's resources give the drawable the app's display density.
            Resources resources = Utils.getApp().getResources();
            bottomDrawable = new BitmapDrawable(resources, bitmap);
        }
        layoutBottom.setBackground(bottomDrawable);
        // Parses the JSON stored under "app_mode_last" into ExpandInfoResponse. When that yields
        // null, the slogan text keeps its earlier value.
        ExpandInfoResponse expandInfoResponse = (ExpandInfoResponse) GsonUtils.fromJson(ExpandInfoResponse.class, SPUtils.getString
                (context, "app_mode_last"));
        if (expandInfoResponse != null) {
            helper.setText(R.id.tv_slogan, expandInfoResponse.getAppSlogan());
        }
        // Same date handling as DgPosterShareAdapter: zero-based months are shifted by one, and
        // single digits are padded, so 7 becomes "07".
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
        // A prebuilt bitmap on the share info takes priority. Otherwise a 45dp square code is
        // generated from getRemoveDetailParamShareUrl() with no logo bitmap.
        Bitmap bigQRCode = shareInfo.getBitmap() != null ? shareInfo.getBitmap() :
                QRCodeUtil
                        .createQRCode(
                                context, shareInfo.getRemoveDetailParamShareUrl(), SizeUtils
                                        .dp2px(45f),
                                SizeUtils
                                        .dp2px(45f), null
                        );
        ivEr.setImageBitmap(bigQRCode);
        Object fastBlurTransformation = FastBlurTransformation.Companion;
        List<String> defaultDomains = ConfigUtils.DEFAULT_DOMAINS;
        // The blur transformation gets 0.08f with the poster URL and runs on the decoded bitmap.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new FastBlurTransformation(0.08f,
                sharePoster));
        // Each binding stores a fresh token in the tag before its request starts. When the holder
        // is rebound for another item, the tag is replaced, so this binding's later result no
        // longer matches.
        final Object blurToken = new Object();
        vPosterBg.setTag(R.id.cl_poster, blurToken);
        Glide.with(context).asDrawable().load(sharePoster)
                .apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The check uses reference equality, so only the token created by this exact call
                // matches; a stale result is ignored and the current background stays.
                if (vPosterBg.getTag(R.id.cl_poster) == blurToken) {
                    vPosterBg.setBackground(resource);
                }
                // Returning false lets Glide go on to the target, whose callback is empty.
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {

            }
        });
    }

    /**
     * 普通带二维码
     */
    private void convertSmall(BaseViewHolder helper, SharePosterBean item) {
        // Same flow as convertBig but without the rounded-corner poster transform and the bottom
        // panel. Its background listener applies each result directly.
        ShareInfo shareInfo = item.getShareInfo();
        ImageView ivPosterImg = helper.getView(R.id.poster_img);
        String sharePoster = item.getItemType() == 1 ? shareInfo.getSharePoster() :
                shareInfo.getCoverImg();
        Glide.with(context).asDrawable().load(sharePoster).fitCenter()
                .placeholder(R.drawable.vc_default_image_4_3).into(ivPosterImg);
        helper.setText(R.id.poster_title, shareInfo.getShareTitle());
        final View vPosterBg = helper.getView(R.id.cl_poster);
        final TextView tvYear = helper.getView(R.id.tv_poster_time_year);
        final TextView tvMonth = helper.getView(R.id.tv_poster_time_month);
        final TextView tvDay = helper.getView(R.id.tv_poster_time_day);
        // The slogan comes from the same saved JSON as in convertBig and is skipped when parsing
        // yields null.
        ExpandInfoResponse expandInfoResponse = (ExpandInfoResponse) GsonUtils.fromJson(ExpandInfoResponse.class, SPUtils.getString
                (context, "app_mode_last"));
        if (expandInfoResponse != null) {
            helper.setText(R.id.tv_slogan, expandInfoResponse.getAppSlogan());
        }
        // Pads the date the same way: for example, day 5 shows as "05" and month 12 unchanged.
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

        // Uses the same 45dp square QR with no logo as the big path, unless a prebuilt bitmap is
        // attached.
        Bitmap smallQRCode = shareInfo.getBitmap() != null ? shareInfo.getBitmap() :
                QRCodeUtil
                        .createQRCode(
                                context, shareInfo.getRemoveDetailParamShareUrl(), SizeUtils
                                        .dp2px(45f),
                                SizeUtils
                                        .dp2px(45f), null
                        );
        ivEr.setImageBitmap(smallQRCode);
        Object fastBlurTransformation = FastBlurTransformation.Companion;
        List<String> defaultDomains = ConfigUtils.DEFAULT_DOMAINS;
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new FastBlurTransformation(0.08f,
                sharePoster));
        // The blurred poster loads with the same 0.08f transformation as in convertBig.
        Glide.with(context).asDrawable().load(sharePoster)
                .apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Sets the blurred drawable on cl_poster whenever the load completes, with no tag
                // check.
                vPosterBg.setBackground(resource);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {

            }
        });
    }
}
