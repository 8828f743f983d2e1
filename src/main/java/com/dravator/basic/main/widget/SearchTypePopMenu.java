/*
 * A focusable popup, inflated from pop_search_type, whose two rows report a choice to
 * onSearchTypeSelectedListener: the title row passes true and the full-text row false.
 */
package com.dravator.basic.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravator.basic.main.R;

/**
 * A drop-down to search titles only or the full text.
 */
public class SearchTypePopMenu extends PopupWindow {

    public interface OnSearchTypeSelectedListener {
        void onSelected(boolean isTitle);
    }

    public OnSearchTypeSelectedListener onSearchTypeSelectedListener;

    public SearchTypePopMenu(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_search_type, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.tv_type_title).setOnClickListener(v -> select(true));
        content.findViewById(R.id.tv_type_full_text).setOnClickListener(v -> select(false));
    }

    /**
     * With no listener set, a tap does nothing. This method never dismisses the popup itself, so
     * closing it is left to the listener or the user.
     */
    private void select(boolean isTitle) {
        if (onSearchTypeSelectedListener != null) {
            onSearchTypeSelectedListener.onSelected(isTitle);
        }
    }
}
