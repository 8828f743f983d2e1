package com.brinevik.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where a client keeps the cookies that servers set.
 */
public interface YTCookieStore {

    void add(List<Cookie> cookies);

    /** The cookies to send with a request to the url. */
    List<Cookie> get(HttpUrl url);

    List<Cookie> getCookies();

    void clear();
}
