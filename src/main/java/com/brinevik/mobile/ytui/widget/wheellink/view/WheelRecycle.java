package com.brinevik.mobile.ytui.widget.wheellink.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse
 * <p>回收存储车轮项以便重用</p>
 */
public class WheelRecycle {

    // Cached items
    // <p>缓存项</p>
    private List<View> cachedItems;
    // Cached empty items (positions outside the adapter range)
    // <p>缓存的空项目（超出适配器范围的位置）</p>
    private List<View> cachedEmptyItems;

    // Wheel view <p>车轮视图</p>
    private LinkWheelView wheelView;

    /**
     * Constructor
     * <p>构造函数</p>
     */
    public WheelRecycle(LinkWheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Clears all views
     * <p>清除所有视图</p>
     */
    public void clearAll() {
        if (cachedItems != null) {
            cachedItems.clear();
        }
        if (cachedEmptyItems != null) {
            cachedEmptyItems.clear();
        }
    }

    /**
     * Gets empty item in a view
     * <p>在视图中获取空项目</p>
     */
    public View getEmptyItem() {
        return pollView(cachedEmptyItems);
    }

    /**
     * Gets item view
     * <p>取项视图</p>
     */
    public View getItem() {
        return pollView(cachedItems);
    }

    /**
     * Recycle items out of range
     * <p>回收超出范围的物品</p>
     */
    public int recycleItems(LinearLayout list, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < list.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(list.getChildAt(i), index);
                list.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Adds view to list
     * <p>向列表中添加视图</p>
     */
    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Adds view to cache. Determines view type (empty or items view) by index.
     * <p>向缓存添加视图。按索引确定视图类型（空视图或项目视图）。</p>
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();

        if ((index < 0 || index >= count) && !wheelView.canCyclic()) {
            // empty view
            cachedEmptyItems = addToList(view, cachedEmptyItems);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            cachedItems = addToList(view, cachedItems);
        }
    }

    /**
     * Gets view from specified cache.
     * <p>从指定的缓存获取视图。</p>
     */
    private View pollView(List<View> list) {
        View view = null;
        if (list != null && list.size() > 0) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }
}
