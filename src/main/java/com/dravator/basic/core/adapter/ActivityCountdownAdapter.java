/*
 * Binds each carousel page of upcoming activities: a countdown strip built from the activity's
 * date, and a background image loaded through Glide. convert hides the strip when the item has no
 * time. Otherwise it turns a positive day count, or failing that an end text, into single
 * characters shown by a horizontal CountdownContentAdapter. The background request is tracked per
 * holder in bgTargets, so a rebind clears the earlier request before starting a new one. When the
 * bitmap arrives, the image view's ConstraintLayout ratio comes from the site setting or the
 * bitmap's size, and the bitmap goes to ImageLoader for display.
 */
package com.dravator.basic.core.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.core.R;
import com.dravator.basic.core.utils.NavUtils;
import com.dravator.basic.dao.model.response.news.ActivityCountdownResult;
import com.dravator.basic.dao.utils.DateUtils;
import com.dravator.basic.dao.utils.SiteUtil;
import com.dravator.carousel.Carousel3Adapter;
import com.dravator.carousel.CarouselViewHolder;
import com.dravator.xinhuasdk.imageloader.config.SingleConfig;
import com.dravator.xinhuasdk.imageloader.loader.ImageLoader;
import com.dravator.xinhuasdk.widget.rclayout.RCImageView;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityCountdownAdapter extends Carousel3Adapter<ActivityCountdownResult.ActivityBean> {

    /**
     * One pending Glide target per holder, so a rebind can find and cancel the request started for
     * the item the holder showed before. The weak keys let an entry disappear once nothing else
     * references the holder.
     */
    private final Map<CarouselViewHolder, CustomTarget<Bitmap>> bgTargets = new WeakHashMap<>();

    public ActivityCountdownAdapter(@LayoutRes int layoutResId, @Nullable List<ActivityCountdownResult.ActivityBean> data) {
        super(layoutResId, data);
    }

    @Override
    public final void convert(@NotNull CarouselViewHolder holder, ActivityCountdownResult.ActivityBean item) {
        ActivityCountdownResult.ActivityBean activityBean = item;
        TextView tvCountdown = holder.itemView.findViewById(R.id.tv_countdown);
        TextView tvDay = holder.itemView.findViewById(R.id.tv_day);
        RecyclerView rvContent = holder.itemView.findViewById(R.id.rv_content);
        String dateStr = activityBean.getTime();
        // With no time at all, the strip and both labels are hidden and no content adapter is set,
        // but the background below still loads.
        if (TextUtils.isEmpty(dateStr)) {
            rvContent.setVisibility(View.GONE);
            tvCountdown.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
        } else {
            rvContent.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList();
            long dateStrLong = DateUtils.stringToMillis(dateStr, "yyyy-MM-dd");
            // Today is formatted to "yyyy-MM-dd" and parsed back, which drops the time of day.
            // Both sides are then midnights, so the rounded division below gives whole days.
            long nowLong = DateUtils.stringToMillis(DateUtils.millisToString(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
            // Rounded division, so an activity three days ahead gives 3 * 86,400,000 / 86,400,000
            // = 3. A past date gives zero or a negative value and falls into the else branch.
            long difference = Math.round((dateStrLong - nowLong) / (double) (1000 * 60 * 60 * 24));  //计算天数差
            // 22 or 18 is passed to CountdownContentAdapter and tells the day-count case apart
            // from the text case.
            int type;
            if (difference > 0) {
                // The "000" pattern pads to at least three digits: 5 days becomes "005", while
                // 1234 stays "1234". The countdown and day labels are shown only in this branch.
                DecimalFormat df = new DecimalFormat("000");
                dateStr = df.format(difference);
                tvCountdown.setVisibility(View.VISIBLE);
                tvDay.setVisibility(View.VISIBLE);
                type = 22;
            } else {
                tvCountdown.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
                dateStr = activityBean.getHddjsend();
                // With no end text a fixed fallback text is used instead, so the character list is
                // never empty here.
                if (TextUtils.isEmpty(dateStr)) {
                    dateStr = "今日开始";
                }
                type = 18;
            }

            // One list item per character, so "005" yields the three items "0", "0", "5".
            for (int i = 0; i < dateStr.length(); i++) {
                list.add(String.valueOf(dateStr.charAt(i)));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvContent.setLayoutManager(layoutManager);
            CountdownContentAdapter adapter = new CountdownContentAdapter(type);
            // Tapping any character marks the bean with setIntercept(true), then opens its
            // activity page.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                activityBean.setIntercept(true);
                NavUtils.toActivityPage(activityBean, false);
            });
            rvContent.setAdapter(adapter);
            adapter.setList(list);
        }

        RCImageView ivCountdownBg = holder.itemView.findViewById(R.id.iv_countdown_bg);
        // The previous target is cleared first, so a late bitmap from the holder's earlier item
        // cannot resize or overwrite this item's background.
        CustomTarget<Bitmap> previousTarget = bgTargets.remove(holder);
        if (previousTarget != null) {
            Glide.with(holder.itemView.getContext()).clear(previousTarget);
        }
        bgTargets.put(holder, Glide.with(holder.itemView.getContext())
                .asBitmap()
                .placeholder(R.drawable.vc_default_image_4_1)
                .load(item.getUrl())
                .apply(new RequestOptions().onlyRetrieveFromCache(ImageLoaderUtils.isWifiLoadBlocked(holder.itemView.getContext())))
                .into(new CustomTarget<Bitmap>() {
                    // A cleared request, as on rebind, leaves the background view as it is.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // The ratio can only be set through ConstraintLayout params; under any
                        // other parent the bitmap is dropped.
                        if (!(ivCountdownBg.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
                            return;
                        }
                        ConstraintLayout.LayoutParams ivCountdownBgLp = (ConstraintLayout.LayoutParams) ivCountdownBg.getLayoutParams();
                        if (SiteUtil.isWideBannerSite()) {
                            ivCountdownBg.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivCountdownBgLp.dimensionRatio = "7:1";
                        } else {
                            // Non-wide sites follow the bitmap's own shape: an 800x200 bitmap
                            // gives "800:200". A missing or zero-sized bitmap falls back to "4:1".
                            if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                                String H = resource.getWidth() + ":" + resource.getHeight();
                                ivCountdownBgLp.dimensionRatio = H;
                            } else {
                                ivCountdownBgLp.dimensionRatio = "4:1";
                            }
                        }
                        ivCountdownBg.setLayoutParams(ivCountdownBgLp);
                        // The model is the loaded bitmap, not the URL, so ImageLoader draws the
                        // image already in hand with the same placeholder.
                        SingleConfig.ConfigBuilder builder = ImageLoader.with(holder.itemView.getContext());
                        builder.placeholderRes = R.drawable.vc_default_image_4_1;
                        builder.model = resource;
                        builder.loadInto(ivCountdownBg);
                    }
                }));
    }
}
