/*
 * Fills share-poster pages in a BaseMultiItemQuickAdapter that has a layout registered for each of
 * item types 1, 2 and 3. convert returns early when an item has no ShareInfo, then takes one of
 * three branches. isBig() items get a white card, a padded date and a blurred poster background;
 * type 3 items get a blurred cover behind two views and a time row; the rest get a fixed
 * full-screen background image. Each branch loads the cover with Glide and shows a stored or newly
 * generated QR bitmap. A final site-dependent step hides or fills slogan views and may shrink the
 * QR image.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.dravator.basic.common.utils.DeviceUtils;
import com.dravator.basic.common.utils.FastBlurTransformation;
import com.dravator.basic.common.utils.QRCodeUtil;
import com.dravator.basic.common.utils.ResourceUtil;
import com.dravator.basic.core.NumberPadUtil;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;
import com.dravator.basic.dao.utils.DateUtils;
import com.dravator.basic.dao.utils.DynamicUtil;
import com.dravator.basic.dao.utils.SiteUtil;

import java.util.Calendar;
import java.util.Date;

public class AqPosterShareAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Used by every Glide request, QR generation and resource lookup in convert.
     */
    public final Context context;

    /**
     * Item types 1, 2 and 3 each map to one poster layout. Clicks on view_background reach the
     * adapter's child click listener.
     */
    public AqPosterShareAdapter(Context context) {
        addItemType(1, R.layout.bottom_poster_share_big_aq);
        addItemType(2, R.layout.bottom_poster_share_small_aq);
        addItemType(3, R.layout.bottom_poster_share_3_aq);
        addChildClickViewIds(R.id.view_background);
        this.context = context;
    }

    @Override
    public final void convert(BaseViewHolder helper, Object item) {
        SharePosterBean sharePosterBean = (SharePosterBean) item;
        // Without ShareInfo nothing in the holder is touched, not even by the site-dependent step
        // at the end.
        if (sharePosterBean.getShareInfo() == null) {
            return;
        }
        // isBig() is checked before the item type, so it decides this branch whatever type the
        // item has.
        if (sharePosterBean.isBig()) {
            // White card with 12dp rounded corners behind layout_bottom.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(12));
            helper.getView(R.id.layout_bottom).setBackground(gradientDrawable);
            ShareInfo shareInfo = sharePosterBean.getShareInfo();
            ImageView ivAppImg = helper.getView(R.id.app_img);
            ivAppImg.setImageResource(R.mipmap.icon);

            //设置封面
            ImageView ivPoster = helper.getView(R.id.poster_img);
            String sharePoster = shareInfo.getSharePoster();
            // This branch uses sharePoster rather than getCoverImg, both for the fitCenter cover
            // with its 4:3 placeholder and for the blur below.
            Glide.with(context).asDrawable().load(sharePoster).fitCenter()
                    .placeholder(R.drawable.vc_default_image_4_3).into(ivPoster);
            helper.setText(R.id.poster_title, shareInfo.getShareTitle());

            View vPosterBg = helper.getView(R.id.v_poster_bg);
            TextView tvTimeYear = helper.getView(R.id.tv_poster_time_year);
            TextView tvTimeMonth = helper.getView(R.id.tv_poster_time_month);
            TextView tvTimeDay = helper.getView(R.id.tv_poster_time_day);
            // An empty pubTime clears the year/month/day views. Months and days of 10 or more are shown as is;
            // 1 to 9 go through NumberPadUtil.concat with "0".
            if (!TextUtils.isEmpty(shareInfo.getPubTime())) {
                // Calendar.MONTH counts from zero, hence the +1: a March date gives 2 and is shown
                // as month 3.
                Date date = DateUtils.parseDate(shareInfo.getPubTime(), "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                tvTimeYear.setText(String.valueOf(year));
                tvTimeMonth.setText(month > 9 ? String.valueOf(month) : NumberPadUtil.padWith(month, "0"));
                tvTimeDay.setText(day > 9 ? String.valueOf(day) : NumberPadUtil.padWith(day, "0"));
            } else {
                tvTimeYear.setText("");
                tvTimeMonth.setText("");
                tvTimeDay.setText("");
            }
            //设置二维码
            ImageView ivEr = helper.getView(R.id.er_img);
            Bitmap er;
            Bitmap preBitmap = shareInfo.getBitmap();
            // A bitmap already stored on shareInfo is used as is. Otherwise a QR code of the
            // detail-stripped share URL is generated at SizeUtils.dp2px(160) square. This branch
            // passes no center bitmap.
            if (preBitmap != null) {
                er = preBitmap;
            } else {
                int erSize = SizeUtils.dp2px(160);
                er = QRCodeUtil.createQRCode(context
                        , shareInfo.getRemoveDetailParamShareUrl(),
                        erSize, erSize,
                        null);
            }
            ivEr.setImageBitmap(er);
            // The poster URL is loaded a second time through FastBlurTransformation at 0.25f. The
            // listener returns false, so Glide still delivers to the SimpleTarget, whose empty
            // callback makes the listener the only place the blurred drawable is used, as
            // v_poster_bg's background.
            RequestOptions options = RequestOptions.bitmapTransform(new FastBlurTransformation(0.25f, sharePoster));
            Glide.with(context).asDrawable().load(sharePoster).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    vPosterBg.setBackground(resource);
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                }
            });
        } else if (sharePosterBean.getItemType() == 3) {
            ShareInfo shareInfo = sharePosterBean.getShareInfo();
            // List pattern 8 sets a SizeUtils.dp2px(20) bottom margin. The cast requires cl_poster's
            // parent to be a FrameLayout.
            if (shareInfo.getmListPattern() == 8) {
                View clPoster = helper.getView(R.id.cl_poster);
                FrameLayout.LayoutParams posterlayoutParams = (FrameLayout.LayoutParams) clPoster.getLayoutParams();
                posterlayoutParams.bottomMargin = SizeUtils.dp2px(20);
                clPoster.setLayoutParams(posterlayoutParams);
            }
            ImageView ivSlogan = helper.getView(R.id.iv_slogan);
            // DynamicUtil.loadImage takes an image by file name; this branch asks for the white
            // variant, the last branch for the plain one.
            DynamicUtil.loadImage(ivSlogan, "icon_aq_slogan_white.png");
            //设置封面
            ImageView ivPoster = helper.getView(R.id.poster_img);
            String cover = shareInfo.getCoverImg();
            Glide.with(context).asDrawable().load(cover).fitCenter()
                    .placeholder(R.drawable.vc_default_image_4_3).into(ivPoster);
            helper.setText(R.id.poster_title, shareInfo.getShareTitle());
            View vPosterBg = helper.getView(R.id.v_poster_bg);
            View clContainer = helper.getView(R.id.cl_container);
            //设置二维码
            ImageView ivEr = helper.getView(R.id.er_img);
            Bitmap er;
            Bitmap preBitmap = shareInfo.getBitmap();
            // Decoded on every bind, but it reaches createQRCode only when shareInfo has no stored
            // bitmap.
            Bitmap efBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResourceUtil.getResourceId(context, "icon"));
            // A stored bitmap skips generation; otherwise a SizeUtils.dp2px(160) square QR code of
            // the detail-stripped share URL is built.
            if (preBitmap != null) {
                er = preBitmap;
            } else {
                int erSize = SizeUtils.dp2px(160);
                er = QRCodeUtil.createQRCode(context, shareInfo.getRemoveDetailParamShareUrl(),
                        erSize, erSize, efBitmap);
            }
            ivEr.setImageBitmap(er);

            // One blur option set serves two separate requests for the same cover. The first
            // result becomes v_poster_bg's background and the second becomes cl_container's.
            RequestOptions options = RequestOptions.bitmapTransform(new FastBlurTransformation(0.25f, cover));
            Glide.with(context).asDrawable().load(cover).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    vPosterBg.setBackground(resource);
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                }
            });
            Glide.with(context).asDrawable().load(cover).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    clContainer.setBackground(resource);
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                }
            });

            ///设置时间
            LinearLayout llTime = helper.getView(R.id.ll_time);
            String time = shareInfo.getPubTime();
            // pubTime must be a date and a time joined by a space, with the date split on "-" and
            // the time on ":". "yyyy-MM-dd HH:mm:ss" fills tv_month with "yyyy/MM", tv_day with
            // "dd" and tv_time with "HH:mm". Text without a space throws
            // ArrayIndexOutOfBoundsException, which is caught and printed, leaving ll_time visible
            // with its texts unchanged.
            if (!TextUtils.isEmpty(time)) {
                llTime.setVisibility(View.VISIBLE);
                try {
                    String[] times = time.split(" ");
                    String dateStr = times[0];
                    String timeStr = times[1];
                    String[] dates = dateStr.split("-");
                    String[] timeStrs = timeStr.split(":");
                    helper.setText(R.id.tv_month, dates[0] + "/" + dates[1]);
                    helper.setText(R.id.tv_day, dates[2]);
                    helper.setText(R.id.tv_time, timeStrs[0] + ":" + timeStrs[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // GONE here drops the time row's space.
                llTime.setVisibility(View.GONE);
            }
        } else {
            // All remaining items use the same bottom-margin rule and the plain slogan image. A
            // drawable named "icon_aq_poster_bg" fills the full-screen background, and no blurred
            // cover is loaded.
            ShareInfo shareInfo = sharePosterBean.getShareInfo();
            // Same pattern-8 bottom margin and FrameLayout parent requirement as the type 3
            // branch.
            if (shareInfo.getmListPattern() == 8) {
                View clPoster = helper.getView(R.id.cl_poster);
                FrameLayout.LayoutParams posterlayoutParams = (FrameLayout.LayoutParams) clPoster.getLayoutParams();
                posterlayoutParams.bottomMargin = SizeUtils.dp2px(20);
                clPoster.setLayoutParams(posterlayoutParams);
            }
            ImageView ivSlogan = helper.getView(R.id.iv_slogan);
            DynamicUtil.loadImage(ivSlogan, "icon_aq_slogan.png");
            //设置封面
            ImageView ivPoster = helper.getView(R.id.poster_img);
            String cover = shareInfo.getCoverImg();
            Glide.with(context).asDrawable().load(cover).fitCenter()
                    .placeholder(R.drawable.vc_default_image_4_3).into(ivPoster);
            helper.setText(R.id.poster_title, shareInfo.getShareTitle());
            ImageView fullBg = helper.getView(R.id.view_full_screen);
            fullBg.setImageResource(ResourceUtil.getDrawableId(context, "icon_aq_poster_bg"));
            //设置二维码
            ImageView ivEr = helper.getView(R.id.er_img);
            Bitmap er;
            Bitmap preBitmap = shareInfo.getBitmap();
            Bitmap efBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResourceUtil.getResourceId(context, "icon"));
            if (preBitmap != null) {
                er = preBitmap;
            } else {
                int erSize = SizeUtils.dp2px(160);
                er = QRCodeUtil.createQRCode(context, shareInfo.getRemoveDetailParamShareUrl(),
                        erSize, erSize, efBitmap);
            }
            ivEr.setImageBitmap(er);
            ///设置时间
            LinearLayout llTime = helper.getView(R.id.ll_time);
            String time = shareInfo.getPubTime();
            if (!TextUtils.isEmpty(time)) {
                llTime.setVisibility(View.VISIBLE);
                try {
                    String[] times = time.split(" ");
                    String dateStr = times[0];
                    String timeStr = times[1];
                    String[] dates = dateStr.split("-");
                    String[] timeStrs = timeStr.split(":");
                    helper.setText(R.id.tv_month, dates[0] + "/" + dates[1]);
                    helper.setText(R.id.tv_day, dates[2]);
                    helper.setText(R.id.tv_time, timeStrs[0] + ":" + timeStrs[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // INVISIBLE rather than GONE, so the row keeps its space when pubTime is empty.
                llTime.setVisibility(View.INVISIBLE);
            }
        }
        // getViewOrNull returns null where the bound layout lacks the id, and every use below is
        // null-checked.
        TextView slogan1 = (TextView) helper.getViewOrNull(R.id.tv_poster_text_one);
        TextView slogan2 = (TextView) helper.getViewOrNull(R.id.tv_poster_text_two);
        // Compact-poster sites hide all three slogan views, reset title and day line spacing to no
        // extra space with multiplier 1.0, and set the QR image to a 66dp square.
        if (SiteUtil.isCompactPosterSite()) {
            View slogan = helper.getViewOrNull(R.id.tv_slogan);
            TextView titleView = (TextView) helper.getViewOrNull(R.id.poster_title);
            TextView dayView = (TextView) helper.getViewOrNull(R.id.tv_day);
            ImageView erImg = (ImageView) helper.getViewOrNull(R.id.er_img);
            if (slogan1 != null) {
                slogan1.setVisibility(View.GONE);
            }
            if (slogan2 != null) {
                slogan2.setVisibility(View.GONE);
            }
            if (slogan != null) {
                slogan.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setLineSpacing(0f, 1.0f);
            }
            if (dayView != null) {
                dayView.setLineSpacing(0f, 1.0f);
            }
            if (erImg != null) {
                ViewGroup.LayoutParams erImgLp = erImg.getLayoutParams();
                // The cast drops the fraction: at density 2.625, 66dp is 173.25 and becomes 173
                // px.
                erImgLp.width = (int) DeviceUtils.dpToPx(66.0f);
                erImgLp.height = (int) DeviceUtils.dpToPx(66.0f);
                erImg.setLayoutParams(erImgLp);
            }
        } else if (SiteUtil.isClientSloganSite()) {
            if (slogan1 != null) {
                slogan1.setVisibility(View.VISIBLE);
                slogan1.setText("示例应用");
            }
            if (slogan2 != null) {
                slogan2.setVisibility(View.GONE);
            }
        }
    }
}
