/*
 * Fills the route map for group main with two activity routes, ReadNewsActivity and
 * SearchActivity, and one fragment route, LeaderNewsContentFragment, each keyed by its path with a
 * lowercased copy in the metadata; a null map gets nothing.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.dravator.basic.main.activity.ReadNewsActivity
import com.dravator.basic.main.activity.SearchActivity
import com.dravator.basic.main.fragment.LeaderNewsContentFragment

/**
 * Routes of group "main", in the form ARouter's compiler writes. */
class `ARouter$$Group$$main` : IRouteGroup {
  override fun loadInto(atlas: MutableMap<String, RouteMeta>?) {
    // The anonymous HashMap subclass fills itself in its init block; its keys are the parameter
    // names the route declares, each paired with the numeric code RouteMeta.build takes for it.
    atlas?.let { atlas->atlas["/main/epaperActivity"] = RouteMeta.build(RouteType.ACTIVITY, ReadNewsActivity::class.java, "/main/epaperactivity", "main", object : java.util.HashMap<String, Int>() { init { put("lastPeriod", 10) } }, -1, -2147483648)
      atlas["/main/searchActivity"] = RouteMeta.build(RouteType.ACTIVITY, SearchActivity::class.java, "/main/searchactivity", "main", object : java.util.HashMap<String, Int>() { init { put("toolType", 8); put("channelId", 8); put("type", 3); put("is_home_news", 0); put("search_key", 8) } }, -1, -2147483648)
      atlas["/main/LeaderNewsContentFragment"] = RouteMeta.build(RouteType.FRAGMENT, LeaderNewsContentFragment::class.java, "/main/leadernewscontentfragment", "main", null, -1, -2147483648)
    }
  }
}
