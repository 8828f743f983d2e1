package com.dravator.basic.core.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravator.basic.core.R;
import com.dravator.basic.core.holder.NewsViewHolder;
import com.dravator.basic.core.holder.XYBaseViewHolder;
import com.dravator.basic.dao.model.response.news.NewsItemBean;

/**
 * Rows of news items, bound by a {@link NewsViewHolder}, with paging at the end of the list.
 */
public class NewsListAdapter extends BaseQuickAdapter<NewsItemBean, XYBaseViewHolder> implements LoadMoreModule {

    private NewsViewHolder newsViewHolder = new NewsViewHolder(this);

    public NewsListAdapter() {
        super(R.layout.item_news);
    }

    /** Draws the rows in another style. */
    public void setNewsViewHolder(NewsViewHolder newsViewHolder) {
        this.newsViewHolder = newsViewHolder;
    }

    @Override
    protected void convert(@NonNull XYBaseViewHolder holder, NewsItemBean item) {
        newsViewHolder.bind(holder, item, getItemPosition(item));
    }
}
