package net.dravator.onelogin;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Puts a web page (its type, title and address) on a route to the app's web screen, under the
 * given key.
 */
public class WebPageRoute {

    public static Postcard withPage(int type, String title, String url, Postcard postcard, String key) {
        Bundle page = new Bundle();
        page.putInt("type", type);
        page.putString("title", title);
        page.putString("url", url);
        return postcard.withBundle(key, page);
    }
}
