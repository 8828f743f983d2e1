/*
 * Base for carousels whose pages all share one layout: onCreateViewHolder inflates layoutResId
 * into a plain CarouselViewHolder, and onBindViewHolder passes it, with the item at that position,
 * to the subclass's convert.
 */
package com.dravator.carousel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel pages of one layout, each filled from its item by convert.
 */
public abstract class Carousel3Adapter<T> extends CarouselAdapter<T, CarouselViewHolder> {

    private final int layoutResId;

    public Carousel3Adapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing; a list
        // that is given is kept, not copied.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract void convert(@NonNull CarouselViewHolder holder, T item);

    @NonNull
    @Override
    public CarouselViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselViewHolder holder, int position) {
        convert(holder, getItem(position));
    }
}
