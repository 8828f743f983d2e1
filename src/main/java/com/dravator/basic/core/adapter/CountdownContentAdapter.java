package com.dravator.basic.core.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.core.R;

/**
 * The cells of an activity countdown, one character each: type 22 shows the digits of the days
 * left in boxes, type 18 the start text on the card.
 */
public class CountdownContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final int type;

    public CountdownContentAdapter(int type) {
        super(R.layout.item_countdown_cell);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_cell, item);
        holder.setTextColor(R.id.tv_cell, type == 22 ? Color.WHITE : Color.parseColor("#9E1B1B"));
        holder.setBackgroundColor(R.id.tv_cell, type == 22 ? Color.parseColor("#9E1B1B") : Color.TRANSPARENT);
    }
}
