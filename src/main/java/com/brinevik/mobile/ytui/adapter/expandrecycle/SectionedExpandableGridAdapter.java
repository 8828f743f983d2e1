/*
 * Drives a RecyclerView grid whose single list mixes Section headers and ordinary items: Section
 * entries get the section view type and span the whole row, and every other entry takes one
 * column. Subclasses create the holders and fill them through setItemLayout and setSectionLatout,
 * and a tap on an item is forwarded with its position to the registered listener. A status from
 * the *_EDIT constants and an optional list of default items decide which positions can be dragged
 * or added.
 */
package com.brinevik.mobile.ytui.adapter.expandrecycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ytui.widget.draggridview.DragMenuChangeInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class SectionedExpandableGridAdapter<T, U extends SectionedExpandableGridAdapter.ViewHolder> extends RecyclerView.Adapter<U> implements DragMenuChangeInterface<T> {
    /**
     * Status values for setStatus; DEL_EDIT shares the value 2 with VIEW_TYPE_ITEM, but status is
     * compared only with DEL_EDIT and view types only with the VIEW_TYPE constants.
     */
    public static final int NOR_EDIT = 0;
    public static final int ADD_EDIT = 1;
    public static final int DEL_EDIT = 2;
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_SECTION = 1;
    //不可再添加的item
    private List<T> defaultDatas;
    private List<T> datas;
    private ItemClickListener<T>  itemClickListener;
    private int defaultMenuSize = 4;
    private int status;

    public SectionedExpandableGridAdapter(Context context, ArrayList<T> datas, GridLayoutManager layoutManager) {
        this.datas = datas;
        // The lookup is installed on the given layout manager at construction and reads whatever
        // list datas holds at layout time, including one swapped in later.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isSection(position)) { return layoutManager.getSpanCount(); }
                return 1;
            }
        });
    }

    public boolean canAdd(int position) {
        // Membership uses equals, so with Section entries a default with the same name and
        // expanded flag blocks adding; with no default list, every position can be added.
        return defaultDatas == null || !defaultDatas.contains(datas.get(position));
    }

    @Override
    public boolean canDragItems(int position) {
        // Under DEL_EDIT the first defaultMenuSize positions, 4 here, cannot move; positions past
        // the end never can.
        return position < datas.size() && (position >= defaultMenuSize || status != DEL_EDIT);
    }

    public void changeDatasList(ArrayList<T> datasnew) {
        datas = datasnew;
        notifyDataSetChanged();
    }

    @Override
    public void changeDefaultDatas(List<T> datasnew) {
        defaultDatas = datasnew;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position)?VIEW_TYPE_SECTION:VIEW_TYPE_ITEM;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public abstract U getViewHolder(ViewGroup parent, int viewType);

    public ItemClickListener getmItemClickListener() {
        return itemClickListener;
    }

    private boolean isSection(int position) {
        return datas.get(position) instanceof Section;
    }

    @Override
    public void onBindViewHolder(final U viewHolder, final int position) {
        // Branches on the type stored in the holder, not on the entry: a section holder whose
        // entry is not a Section, or any holder past the list end, falls through to GONE.
        switch(viewHolder.viewType) {
            case VIEW_TYPE_ITEM:
                if (datas != null && datas.size() > 0) {
                    viewHolder.view.setVisibility(View.VISIBLE);
                    if (datas != null && datas.size() > position) {
                        final T item = datas.get(position);
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No null check here, so setmItemClickListener must be called
                                // before an item can be tapped.
                                itemClickListener.itemClicked(item, position);
                            }
                        });
                        setItemLayout(viewHolder, position, item);
                        return;
                    }
                }
                break;
            case VIEW_TYPE_SECTION:
                if (datas != null && datas.size() > position && datas.get(position) instanceof Section) {
                    viewHolder.view.setVisibility(View.VISIBLE);
                    setSectionLatout(viewHolder, (Section) datas.get(position));
                    return;
                }
                break;
            // An unknown view type leaves the view's visibility untouched.
            default:
                return;
        }
        viewHolder.view.setVisibility(View.GONE);
    }

    //设置item布局   泛型设置
    public abstract void setItemLayout(U viewHolder, final int position, T item);

    //设置分组布局   泛型设置
    public abstract void setSectionLatout(U vh, final Section section);

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setmItemClickListener(ItemClickListener<T> mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    @Override
    public U onCreateViewHolder(ViewGroup parent,int viewType) {
        U view = getViewHolder(parent, viewType);
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected int viewType;
        @KeepNotProguard
        protected View view;

        /**
         * viewType must be the value given to getViewHolder, since onBindViewHolder branches on
         * it.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;
        }
    }
}
