package com.dravator.carousel;

/**
 * Told when a carousel settles on a page and when its scrolling state changes.
 */
public interface OnPageChangeListener {

    void onPageSelected(int position);

    /** The RecyclerView scroll state: idle, dragging or settling. */
    void onPageScrollStateChanged(int state);
}
