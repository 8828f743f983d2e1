package com.dravator.basic.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * A list row's views, found by id.
 */
public class XYBaseViewHolder extends BaseViewHolder {

    public XYBaseViewHolder(@NonNull View view) {
        super(view);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public View findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }
}
