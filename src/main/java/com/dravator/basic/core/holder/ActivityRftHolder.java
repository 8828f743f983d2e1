/*
 * Row holder that MultiItemRecyclerAdapter builds by reflection for media activities and fills
 * through its Binder interface.
 */
package com.dravator.basic.core.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dravator.basic.core.R;
import com.dravator.basic.core.adapter.MultiItemRecyclerAdapter;
import com.dravator.basic.dao.model.response.rtf.RftActivityListResult;

/**
 * A media (rft) activity's row: its title, marked when chosen.
 */
public class ActivityRftHolder extends XYBaseViewHolder implements MultiItemRecyclerAdapter.Binder<RftActivityListResult> {

    /**
     * The adapter finds this constructor with getConstructor(View.class), so it must stay public
     * and take only the View.
     */
    public ActivityRftHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void bind(RftActivityListResult item, boolean chosen) {
        setText(R.id.tv_activity_title, item.getTitle());
        // Passing !chosen hides the mark on every row except the chosen one.
        setGone(R.id.iv_activity_chosen, !chosen);
    }
}
