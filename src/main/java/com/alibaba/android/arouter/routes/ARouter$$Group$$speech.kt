/*
 * When group speech is loaded, registers SttServiceImpl under /speech/SttService as a PROVIDER
 * route, a service looked up through the router instead of a screen opened; a null map gets
 * nothing.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.dravator.speech.SttServiceImpl

/**
 * Routes of group "speech", in the form ARouter's compiler writes. */
class `ARouter$$Group$$speech` : IRouteGroup {
  override fun loadInto(atlas: MutableMap<String, RouteMeta>?) {
    atlas?.let { atlas->atlas["/speech/SttService"] = RouteMeta.build(RouteType.PROVIDER, SttServiceImpl::class.java, "/speech/sttservice", "speech", null, -1, -2147483648)
    }
  }
}
