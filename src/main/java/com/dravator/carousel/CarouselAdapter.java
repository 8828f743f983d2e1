/*
 * Holds a carousel's items in a public list, which CarouselView.setAdapter replaces; the item
 * count is that list's size.
 */
package com.dravator.carousel;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a carousel, one item each.
 */
public abstract class CarouselAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> data = new ArrayList<>();

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
