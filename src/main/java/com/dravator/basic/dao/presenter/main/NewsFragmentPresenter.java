package com.dravator.basic.dao.presenter.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.model.response.ChannelBean;
import com.dravator.basic.dao.services.NewsService;
import com.dravator.basic.dao.wrapper.news.NewsFragmentWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a channel's news list, page by page, from the channel's list address.
 */
public class NewsFragmentPresenter implements NewsFragmentWrapper.Presenter {

    private final NewsFragmentWrapper.View view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NewsFragmentPresenter(Context context, NewsFragmentWrapper.View view, Fragment fragment) {
        this.view = view;
        view.setPresenter(this);
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposables.clear();
            }
        });
    }

    /**
     * Loads page pageNum of the channel: page 1 from its jsonPath, page n from list_n.json beside
     * it. The flags (cache, home, top, refresh) choose among list variants that a channel list
     * address does not have.
     */
    public void loadChannelNews(boolean fromCache, boolean isHome, boolean isTop, boolean isRefresh,
                                ChannelBean channel, int pageNum) {
        String url = pageNum <= 1 ? channel.getJsonPath()
                : channel.getJsonPath().replace("list.json", "list_" + pageNum + ".json");
        disposables.add(RetrofitManager.getInstance().retrofit.create(NewsService.class).requestChannelNews(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::handleNewsListResult,
                        error -> view.handleError(false, channel.getId(), -1, error.getMessage())));
    }
}
