package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Route groups of the core module, in the form ARouter's compiler writes. */
class `ARouter$$Root$$module_core` : IRouteRoot {
  override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>?) {
    routes?.let { routes->routes["core"] = `ARouter$$Group$$core`::class.java
    }
  }
}
