package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Route groups of the client module, in the form ARouter's compiler writes. */
class `ARouter$$Root$$module_client` : IRouteRoot {
  override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>?) {
    routes?.let { routes->routes["scan"] = `ARouter$$Group$$scan`::class.java
      routes["speech"] = `ARouter$$Group$$speech`::class.java
    }
  }
}
