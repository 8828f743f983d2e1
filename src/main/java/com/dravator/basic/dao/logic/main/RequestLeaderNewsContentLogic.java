/*
 * Turns a LeaderNewsContentParams into the leader news call of the shared Retrofit NewsService and
 * returns that call's answer stream unchanged.
 */
package com.dravator.basic.dao.logic.main;

import android.os.Parcelable;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.logic.BaseLogic;
import com.dravator.basic.dao.model.params.main.LeaderNewsContentParams;
import com.dravator.basic.dao.model.response.news.NewsContentResult;
import com.dravator.basic.dao.services.NewsService;

import io.reactivex.Observable;

/**
 * A page of a leader's news by label code.
 */
public class RequestLeaderNewsContentLogic extends BaseLogic {

    @Override
    public Observable<NewsContentResult> request(Parcelable params) {
        // params must be a LeaderNewsContentParams or the cast throws. Only its non-null fields
        // are sent, and a service proxy is created on each call.
        return RetrofitManager.getInstance().retrofit.create(NewsService.class)
                .requestLeaderNewsContent(((LeaderNewsContentParams) params).getMapNotNull());
    }
}
