/*
 * Binds each search-history string to one item_search_record chip by setting it as the text of
 * tv_record.
 */
package com.dravator.basic.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.main.R;

/**
 * Search history chips.
 */
public class SearchRecordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The adapter inflates this single layout for every item in the list.
     */
    public SearchRecordsAdapter() {
        super(R.layout.item_search_record);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_record, item);
    }
}
