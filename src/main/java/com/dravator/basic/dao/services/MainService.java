/*
 * Declares a single Retrofit GET that takes its full address from the caller and returns the raw
 * response, with status and unparsed body.
 */
package com.dravator.basic.dao.services;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The portal's app-wide requests.
 */
public interface MainService {

    @GET
    Observable<Response<ResponseBody>> requestSiteInfoAsync(@Url String url);
}
