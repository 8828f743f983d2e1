/*
 * Adds nothing to RecyclerView.ViewHolder, so a page's views are found through itemView.
 */
package com.dravator.carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A carousel page's view.
 */
public class CarouselViewHolder extends RecyclerView.ViewHolder {

    public CarouselViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
