/*
 * When group scan is loaded, registers ScanServiceImpl under /scan/ScanService as a PROVIDER
 * route, a service looked up through the router instead of a screen opened; a null map gets
 * nothing.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.dravator.client.scan.ScanServiceImpl

/**
 * Routes of group "scan", in the form ARouter's compiler writes. */
class `ARouter$$Group$$scan` : IRouteGroup {
  override fun loadInto(atlas: MutableMap<String, RouteMeta>?) {
    atlas?.let { atlas->atlas["/scan/ScanService"] = RouteMeta.build(RouteType.PROVIDER, ScanServiceImpl::class.java, "/scan/scanservice", "scan", null, -1, -2147483648)
    }
  }
}
