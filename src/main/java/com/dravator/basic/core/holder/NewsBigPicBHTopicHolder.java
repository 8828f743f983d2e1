/*
 * Binds topic rows of a news list with a large cover image and a one-line title, while every other
 * item-kind hook of the holder is left empty. The adapter calls bindTopic with each item and its
 * position: the root layout gets a decorated background only at position 0. The cover is loaded
 * through Glide into the picture view, and a listener puts a placeholder drawable behind the image
 * whether the load succeeds or fails. resetView adds nothing beyond the parent's reset.
 */
package com.dravator.basic.core.holder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravator.basic.common.utils.BlurBackgroundLoader;
import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.core.R;
import com.dravator.basic.core.adapter.NewsListAdapter;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.dao.model.response.topic.NewsTopicBean;
import com.dravator.basic.dao.utils.ConfigUtils;

import java.util.List;

/**
 * Holder for the big-picture topic layout; only bindTopic and resetView carry behaviour.
 */
public class NewsBigPicBHTopicHolder extends NewsViewHolder {
    public NewsBigPicBHTopicHolder(NewsListAdapter adapter) {
        super(adapter);
    }

    /**
     * Empty bodies here and in the hooks below mean this holder draws nothing for those item
     * kinds.
     */
    @Override
    public void bindPartyNews(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void bindArticle(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void bindLive(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void bindActivity(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void setVideoPlayBtnPosition(XYBaseViewHolder holder) {

    }

    @Override
    public void bindRadioTelevision(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void bindSubscribe(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    @Override
    public void bindUar(XYBaseViewHolder holder, NewsItemBean newsItemBean, int position) {

    }

    @Override
    public void setAdapterType(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {

    }

    @Override
    public void bindTopic(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        // Rows are recycled, so the background is set or cleared on every bind; otherwise a reused
        // first-row view would keep its top background at later positions.
        RelativeLayout rl_item_root = (RelativeLayout) holder.getView(R.id.rl_item_root);
        if (position == 0) {
            rl_item_root.setBackground(holder.getContext().getDrawable(R.drawable.shape_top_news_5_bg));
        } else {
            rl_item_root.setBackground(null);
        }
        // The item must carry a topic bean, because its cover URL is read below without a null
        // check.
        NewsTopicBean topicBean = itemBean.getTopicBean();

        TextView tv_news_title = holder.getTextView(R.id.tv_news_title);
        // Reapplied on each bind so a recycled title view always shows a single line.
        tv_news_title.setMaxLines(1);

        ImageView picView = (ImageView) holder.findViewById(R.id.iv_news_pic);
        int placeholderId = R.drawable.vc_default_image_4_1;
        // When the Wi-Fi check blocks loading, Glide may only read from its cache, so an uncached
        // cover ends in onLoadFailed.
        Glide.with(holder.getContext()).asDrawable()
                .load(topicBean.getMCoverImg_s())
                .apply(new RequestOptions()
                        .onlyRetrieveFromCache(ImageLoaderUtils.isWifiLoadBlocked(holder.getContext())))
                .placeholder(placeholderId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The placeholder is set as the view's background, so the frame is not
                        // blank even though the image itself failed to load.
                        picView.setBackgroundResource(placeholderId);
                        // Returning false lets Glide continue its normal failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        List defaultDomains = ConfigUtils.DEFAULT_DOMAINS;
                        if (TextUtils.equals("YOUR_APP_ID", "YOUR_APP_ID")) {
                            picView.setBackgroundResource(placeholderId);
                        } else if (BlurBackgroundLoader.needsBlurBackground(picView, resource)) {
                            // Use a blurred copy of the cover as the background
                            if (resource instanceof BitmapDrawable) {
                                try {
                                    picView.setBackground(new BitmapDrawable(
                                            picView.getResources()
                                            , ImageUtils.fastBlur(
                                            ((BitmapDrawable) resource).getBitmap(), 0.08f, 25)));
                                } catch (Exception e) {
                                    picView.setBackgroundResource(placeholderId);
                                }
                            } else {
                                picView.setBackgroundResource(placeholderId);
                            }

                        } else {
                            picView.setBackgroundResource(placeholderId);
                        }
                        // Returning false lets Glide still set the loaded drawable into picView;
                        // the listener only adjusts the background.
                        return false;
                    }
                })
                .into(picView);
    }

    /**
     * No extra state is cleared here, so anything bindTopic sets depends on the parent's reset or
     * on the next bind.
     */
    @Override
    public void resetView(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        super.resetView(holder, itemBean, position);
    }
}
