/*
 * Backs a draggable grid with a list of items. Views come from the subclass's getItemView, while
 * drag callbacks move, remove or hide entries in that same list and refresh the grid. When status
 * is 2, the first defaultMenuSize entries are pinned. Removals are reported, with the updated
 * list, to an optional listener.
 */
package com.brinevik.mobile.ytui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.mobile.ytui.widget.draggridview.DragGridBaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Grid gridview广泛的 适配器
 */

public abstract class BaseDragGVAdapter<T> extends BaseAdapter implements DragGridBaseAdapter<T> {
    private List<T> datas;
    private int status;
    /**
     * Index of the item drawn invisible, usually the one being dragged; -1 matches no position.
     */
    private int hideIndex = -1;
    private int defaultMenuSize;
    private DatasChangeListener datasChangeListener;

    public BaseDragGVAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    public BaseDragGVAdapter(Context context, List<T> list, DatasChangeListener listener) {
        datas = list;
        status = 0;
        this.datasChangeListener = listener;
        defaultMenuSize = 4;
    }

    /**
     * Returns false past the end of the list. With defaultMenuSize 4 and status 2, positions 0 to
     * 3 are locked and 4 onward can move; any other status unlocks them all.
     */
    @Override
    public boolean canDragItems(int position) {
        // 删除模式下前 defaultMenuSize 个菜单不可拖动
        return position < datas.size() && (position >= defaultMenuSize || status != 2);
    }

    public void changeDatasList(List<T> datasnew) {
        datas = datasnew;
        notifyDataSetChanged();
    }

    /**
     * Only refreshes the views; the given list is not kept.
     */
    @Override
    public void changeDefaultDatas(List<T> datasnew) {
        notifyDataSetChanged();
    }

    public int getCANNOT_EDIT_MENU_COUNTS() {
        return defaultMenuSize;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View getItemView(int position, T data, View convertView, ViewGroup parent);

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = null;
        // A position beyond the list, or a null entry, skips getItemView, so convertView is
        // returned as received, possibly null.
        if (getDatas() != null && getDatas().size() > position) {
            item = getDatas().get(position);
        }
        if (item != null) {
            convertView = getItemView(position, item, convertView, parent);
        }
        if (convertView == null) {
            return convertView;
        }
        // Recycled views are reset to VISIBLE, otherwise a view hidden for an earlier drag
        // position would stay blank.
        convertView.setVisibility(position == hideIndex ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void removeItem(int position) {
        // The listener receives the same list instance, already shortened.
        datas.remove(position);
        notifyDataSetChanged();
        if (datasChangeListener != null) {
            datasChangeListener.onDatasChange(datas);
        }
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves the item by swapping it with each neighbour in turn: for oldPosition 1 and
        // newPosition 3, swaps (1,2) then (2,3) put it at index 3 and shift the former items at 2
        // and 3 down by one. No refresh is triggered here.
        T temp = datas.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        datas.set(newPosition, temp);
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setDefaultMenuSize(int defaultMenuSize) {
        this.defaultMenuSize = defaultMenuSize;
    }

    public void setFavMenu(boolean fav) {
    }

    @Override
    public void setHideItem(int hidePosition) {
        hideIndex = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public interface DatasChangeListener<T> {
        public void onDatasChange(List<T> datas);
    }

}
