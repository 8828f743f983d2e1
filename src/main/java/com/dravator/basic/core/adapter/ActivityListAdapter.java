/*
 * Shows activity list items with holders chosen by the activityType field rather than by each
 * item. Type 1 uses ActivityHolder with LiveActivityListResult items and type 2 uses
 * ActivityRftHolder with RftActivityListResult items, both on the same layout.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;

import com.dravator.basic.core.R;
import com.dravator.basic.core.holder.ActivityHolder;
import com.dravator.basic.core.holder.ActivityRftHolder;
import com.dravator.basic.core.holder.XYBaseViewHolder;
import com.dravator.basic.dao.model.response.live.LiveActivityListResult;
import com.dravator.basic.dao.model.response.rtf.RftActivityListResult;

public class ActivityListAdapter<T> extends MultiItemRecyclerAdapter<T, XYBaseViewHolder> {

    private static final int TYPE_ORDINARY = 1;
    private static final int TYPE_RFT = 2;

    /**
     * Set by the caller to 1 or 2; any other value makes getActivityId2 return null.
     */
    public int activityType;

    public ActivityListAdapter(Context context) {
        super(context);
        addItemType(TYPE_ORDINARY, R.layout.item_pop_activity, ActivityHolder.class);
        addItemType(TYPE_RFT, R.layout.item_pop_activity, ActivityRftHolder.class);
    }

    @Override
    public final int getItemType(T item) {
        return activityType;
    }

    /**
     * Casts by activityType, so an item of the other result class throws ClassCastException.
     */
    @Override
    public final String getActivityId2(T t) {
        if (activityType == TYPE_ORDINARY) {
            return ((LiveActivityListResult) t).getActivityId();
        } else if (activityType == TYPE_RFT) {
            return ((RftActivityListResult) t).getActivityId();
        }
        return null;
    }


}
