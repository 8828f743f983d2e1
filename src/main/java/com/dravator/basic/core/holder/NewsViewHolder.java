/*
 * Binds one news row in a fixed order: the title, then setAdapterType, then one content hook
 * chosen by what the item carries. A subclass handed to NewsListAdapter.setNewsViewHolder
 * overrides only the hooks it draws differently. The adapter reference gives such subclasses
 * access to the list.
 */
package com.dravator.basic.core.holder;

import android.widget.ImageView;

import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.core.R;
import com.dravator.basic.core.adapter.NewsListAdapter;
import com.dravator.basic.dao.model.response.news.NewsItemBean;

/**
 * Binds a news row of a {@link NewsListAdapter}: resetView shows the title, then the hook of the
 * item's kind fills in the rest. A style of row overrides the hooks it draws differently.
 */
public class NewsViewHolder {

    protected final NewsListAdapter adapter;

    public NewsViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

    public void bind(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        resetView(holder, itemBean, position);
        setAdapterType(holder, itemBean, position);
        // A topic takes precedence over media, so an item with both is drawn as a topic. An item
        // with neither becomes an article row.
        if (itemBean.getTopicBean() != null) {
            bindTopic(holder, itemBean, position);
        } else if (itemBean.getMediaBean() != null) {
            bindRadioTelevision(holder, itemBean, position);
        } else {
            bindArticle(holder, itemBean, position);
        }
    }

    /**
     * Runs on every bind, so a recycled row never keeps the previous item's title.
     */
    public void resetView(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        holder.setText(R.id.tv_news_title, itemBean.getTitle());
    }

    public void setAdapterType(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void bindArticle(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        // The picture is looked up by id in the row's own view, so every row layout used with this
        // holder must contain iv_news_pic.
        ImageView picView = (ImageView) holder.findViewById(R.id.iv_news_pic);
        ImageLoaderUtils.loadImage(0, holder.getContext(), picView, itemBean.getMCoverImg_s());
    }

    public void bindTopic(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        ImageView picView = (ImageView) holder.findViewById(R.id.iv_news_pic);
        // Uses the topic's own small cover, not the item's.
        ImageLoaderUtils.loadImage(0, holder.getContext(), picView, itemBean.getTopicBean().getMCoverImg_s());
    }

    public void bindRadioTelevision(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
        // Media items are drawn like articles, from the item's own cover, unless a subclass
        // overrides this.
        bindArticle(holder, itemBean, position);
    }

    /** Kinds this list has no rows for: party news, live, activities, subscriptions, recommendations. */
    public void bindPartyNews(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void bindLive(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void bindActivity(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void bindSubscribe(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void bindUar(XYBaseViewHolder holder, NewsItemBean itemBean, int position) {
    }

    public void setVideoPlayBtnPosition(XYBaseViewHolder holder) {
    }
}
