package com.dravator.carousel.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays a carousel's pages out side by side; the carousel snaps to one page at a time.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public ViewPagerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
