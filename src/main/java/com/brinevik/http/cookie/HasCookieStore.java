/*
 * Implemented by objects that can hand out the cookie store they use.
 */
package com.brinevik.http.cookie;

public interface HasCookieStore {

    YTCookieStore getCookieStore();
}
