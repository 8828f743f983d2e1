package com.dravator.basic.dao.manager;

import android.content.Context;

import com.dravator.basic.common.http.dao.ACache;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.google.gson.Gson;

/**
 * Data the app keeps between runs.
 */
public class LocalDataManager {

    /** Where SiteUtil keeps the last site configuration it fetched. */
    private static final String SITE_KEY = "SiteString-6683259530d14fc28cc6a4a98759ea62";

    public final ACache aCache;

    public LocalDataManager(Context context) {
        aCache = new ACache(context);
    }

    /** The last site configuration fetched, or null when there is none. */
    public RequestSiteInfoResult getCachedSiteInfo() {
        String site = aCache.getAsString(SITE_KEY);
        return site == null ? null : new Gson().fromJson(site, RequestSiteInfoResult.class);
    }
}
