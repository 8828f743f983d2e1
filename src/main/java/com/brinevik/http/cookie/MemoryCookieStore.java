/*
 * Keeps cookies in one list guarded by the instance lock, with every method synchronized. Expired
 * cookies are removed only while get walks the list, so getCookies can still return them; it hands
 * back a copy, as get returns a new list.
 */
package com.brinevik.http.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory for the life of the process. A cookie replaces one with the same name,
 * domain and path; expired cookies are dropped.
 */
public class MemoryCookieStore implements YTCookieStore {

    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void add(List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Every older cookie with the same name, domain and path is removed before the new one
            // is added, so a response setting the same cookie twice leaves only its last copy.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<>(cookies);
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }
}
