/*
 * Retrofit declarations of the news requests as RxJava Observables. The fixed API paths take query
 * maps, and the bare @GET methods take a whole address from the caller.
 */
package com.dravator.basic.dao.services;

import com.dravator.basic.dao.model.response.news.NewsContentResult;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The portal's news requests.
 */
public interface NewsService {

    @GET("api/news/leaderNews")
    Observable<NewsContentResult> requestLeaderNewsContent(@QueryMap Map<String, String> params);

    /**
     * The address is the channel's list file, or its list_n.json page as NewsFragmentPresenter
     * builds it.
     */
    @GET
    Observable<NewsContentResult> requestChannelNews(@Url String url);

    @GET("api/news/search")
    Observable<NewsContentResult> searchNews(@QueryMap Map<String, String> params);

    @GET
    Observable<PersonalIntegralResponse> requestUserIntegralHZ(@Url String url);
}
