/*
 * Builds one shared Retrofit on first use, with Gson bodies and RxJava2 calls; its OkHttp client
 * sends each request through one interceptor that adds the user headers and moves portal-host
 * requests under the base URL.
 */
package com.dravator.basic.common.http;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.dravator.basic.common.R;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.model.response.user.UserInfoBean;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The news portal's Retrofit, with the base URL of the setting portal_base_url. Requests that the
 * code addresses to one of the portal's hosts (setting portal_hosts) go to that base as well. Every
 * request carries the signed-in user's id and session (us) as headers.
 */
public class RetrofitManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile RetrofitManager instance;

    public final Retrofit retrofit;

    private RetrofitManager(Context context) {
        // HttpUrl.get throws on a malformed setting, and Retrofit needs the base path to end in a
        // slash.
        HttpUrl base = HttpUrl.get(context.getString(R.string.portal_base_url));
        List<String> hosts = Arrays.asList(context.getResources().getStringArray(R.array.portal_hosts));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    UserInfoBean user = UserCache.getInstance().getUserInfo();
                    // Without a signed-in user id no headers are added; us is added only when
                    // present.
                    if (user != null && user.getId() != null) {
                        Request.Builder signed = request.newBuilder().header("userId", user.getId());
                        request = (user.getUs() == null ? signed : signed.header("us", user.getUs())).build();
                    }
                    if (hosts.contains(url.host())) {
                        // The host becomes a path segment under the base path and the query is
                        // kept: with base path /api/, a request for /list on host h goes to
                        // /api/h/list on the base host.
                        String path = url.host() + url.encodedPath();
                        HttpUrl.Builder moved = base.newBuilder().encodedPath(base.encodedPath() + path)
                                .encodedQuery(url.encodedQuery());
                        request = request.newBuilder().url(moved.build()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    // Utils.getApp() gives the application, so the manager holds no screen's
                    // context.
                    instance = new RetrofitManager(Utils.getApp());
                }
            }
        }
        return instance;
    }
}
