package com.dravator.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a carousel page is tapped.
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position, long id);
}
