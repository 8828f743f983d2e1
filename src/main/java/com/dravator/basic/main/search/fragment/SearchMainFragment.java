/*
 * Runs a paged keyword search for a news list and feeds each page to the base list fragment. The
 * query is built from the fragment's arguments and the title-only setting. Page 1 starts a new
 * search by taking the next number from the static lastSearchId, and later pages reuse that
 * number. An answer is shown only if its captured number still equals this fragment's current
 * search and the fragment is still added. A failed request marks load-more as failed.
 */
package com.dravator.basic.main.search.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.common.utils.SPUtils;
import com.dravator.basic.core.base.BaseNewsListFragment;
import com.dravator.basic.dao.services.NewsService;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * News found for a keyword: in titles only or in the full text (setting KEY_IS_TITLE_SEARCH),
 * within a channel unless all channels are asked for; paged.
 */
public class SearchMainFragment extends BaseNewsListFragment {

    /** The newest search; pages answering an older one are dropped. */
    public static int lastSearchId;

    /**
     * This is the number of this fragment's current search, set only when page 1 is requested.
     */
    private int searchId;
    private String keyword;
    private String channelId;
    private boolean homeNews;
    private boolean allChannels;

    public static Fragment newInstance(String channelId, String keyword, boolean isHomeNews, boolean allChannels) {
        SearchMainFragment fragment = new SearchMainFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putString("search_key", keyword);
        args.putBoolean("is_home_news", isHomeNews);
        args.putBoolean("all_channels", allChannels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initBundle(Bundle bundle) {
        keyword = bundle.getString("search_key");
        channelId = bundle.getString("channelId");
        homeNews = bundle.getBoolean("is_home_news");
        allChannels = bundle.getBoolean("all_channels");
    }

    @Override
    public void requestNewsList() {
        if (pageNum == 1) {
            // For example, if lastSearchId is 4, this search becomes 5 and pages 2 and 3 keep 5. A
            // later page-1 request takes 6, so an answer still captured as 5 no longer matches and
            // is dropped.
            searchId = ++lastSearchId;
        }
        int id = searchId;
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // A null channel or the all-channels flag leaves channelId out, so the search covers every
        // channel.
        if (channelId != null && !allChannels) {
            params.put("channelId", channelId);
        }
        // The setting is reread on every request, so changing it between pages changes the query
        // mid-search.
        params.put("titleOnly", String.valueOf(SPUtils.getBoolean(context, "KEY_IS_TITLE_SEARCH")));
        params.put("homeNews", String.valueOf(homeNews));
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 15. pageNum counts from 1, as the page-1 check above assumes.
        params.put("pageSize", "15");
        RetrofitManager.getInstance().retrofit.create(NewsService.class).searchNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The isAdded check keeps a late answer from touching the list after the
                    // fragment is detached.
                    if (id == searchId && isAdded()) {
                        noMoreData(result.noMoreData());
                        handleNewsList(result.getList());
                    }
                }, error -> {
                    if (isAdded()) {
                        // On failure only load-more is marked failed, and the rows already shown
                        // stay.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }
}
