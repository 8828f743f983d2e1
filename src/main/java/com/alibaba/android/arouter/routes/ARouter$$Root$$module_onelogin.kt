package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Route groups of the onelogin module, in the form ARouter's compiler writes. */
class `ARouter$$Root$$module_onelogin` : IRouteRoot {
  override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>?) {
    routes?.let { routes->routes["onelogin"] = `ARouter$$Group$$onelogin`::class.java
    }
  }
}
