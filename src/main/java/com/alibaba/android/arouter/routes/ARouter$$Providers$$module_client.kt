/*
 * Keys each implementation by the full name of its service interface, so a router lookup by
 * ScanService or SttService class finds ScanServiceImpl or SttServiceImpl; each entry keeps the
 * route path in its original case and the group it sits in.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.dravator.client.scan.ScanServiceImpl
import com.dravator.speech.SttServiceImpl

/**
 * Providers of the client module, in the form ARouter's compiler writes. */
class `ARouter$$Providers$$module_client` : IProviderGroup {
  override fun loadInto(providers: MutableMap<String, RouteMeta>?) {
    providers?.let { providers->providers["com.dravator.basic.common.service.ScanService"] = RouteMeta.build(RouteType.PROVIDER, ScanServiceImpl::class.java, "/scan/ScanService", "scan", null, -1, -2147483648)
      providers["com.dravator.basic.common.service.SttService"] = RouteMeta.build(RouteType.PROVIDER, SttServiceImpl::class.java, "/speech/SttService", "speech", null, -1, -2147483648)
    }
  }
}
