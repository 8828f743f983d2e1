/*
 * When ARouter loads group core, registers VideoCoverSelectActivity as an activity route under
 * /core/activity/VideoCoverSelectActivity, with a lowercased copy of the path in its metadata and
 * no parameters; a null map gets nothing.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.dravator.basic.core.activity.VideoCoverSelectActivity

/**
 * Routes of group "core", in the form ARouter's compiler writes. */
class `ARouter$$Group$$core` : IRouteGroup {
  override fun loadInto(atlas: MutableMap<String, RouteMeta>?) {
    atlas?.let { atlas->atlas["/core/activity/VideoCoverSelectActivity"] = RouteMeta.build(RouteType.ACTIVITY, VideoCoverSelectActivity::class.java, "/core/activity/videocoverselectactivity", "core", null, -1, -2147483648)
    }
  }
}
