/*
 * Inflates carousel_view and drives its RecyclerView with a horizontal ViewPagerLayoutManager and
 * a PagerSnapHelper, so a fling settles on one page. A scroll listener forwards every scroll-state
 * change. Once scrolling goes idle, it reports the snapped page through onPageSelected if that
 * page differs from the last one reported. Each attached page gets a click listener that reports
 * its adapter position, and that listener is cleared when the page detaches.
 */
package com.dravator.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dravator.carousel.layoutmanager.ViewPagerLayoutManager;

import java.util.List;

/**
 * Pages that swipe sideways one at a time, in a RecyclerView (recyclerView_carousel); tells its
 * listeners the page it settles on and the page tapped.
 */
public class CarouselView extends FrameLayout {

    public ViewPagerLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * The last page reported through onPageSelected. Starting at NO_POSITION makes the first idle
     * settle report its page, and the same page is never reported twice in a row.
     */
    private int selected = RecyclerView.NO_POSITION;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.carousel_view, this, true);
        recyclerView = findViewById(R.id.recyclerView_carousel);
        layoutManager = new ViewPagerLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
                // The snap view is looked up on every state change but used only when idle, when
                // it is the page the snap helper settled on.
                View page = snapHelper.findSnapView(layoutManager);
                if (state == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    int position = layoutManager.getPosition(page);
                    if (position != selected) {
                        selected = position;
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(position);
                        }
                    }
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    // The position is read at click time, because recycled views move between
                    // positions; NO_POSITION, for a page being removed or not yet laid out, is
                    // dropped.
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(recyclerView, v, position, recyclerView.getChildItemId(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(CarouselAdapter adapter, List data) {
        // The adapter's list is replaced before the adapter is attached, so the first layout
        // already counts the new items; the list is kept, not copied.
        adapter.data = data;
        recyclerView.setAdapter(adapter);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
