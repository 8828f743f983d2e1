/*
 * Keeps its own copy of the items and leaves the rows to a subclass: getItemViewType asks
 * getViewType, onCreateViewHolder inflates the layout getLayoutId gives for that type into an
 * XYBaseViewHolder, and onBindViewHolder hands the item at the position to convert.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravator.basic.core.holder.XYBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items whose rows a subclass draws: it names each position's view type and each type's
 * layout, and fills a row from its item.
 */
public abstract class BaseRecyclerAdapter<T, VH extends XYBaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    private final List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so later changes to the caller's list do not show, and null leaves it
     * empty; each call redraws all rows.
     */
    public void setList(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract void convert(VH helper, Object item, int position);

    public abstract int getViewType(int position);

    public abstract int getLayoutId(int viewType);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is always a plain XYBaseViewHolder cast to VH, so the adapter works only when
        // VH is XYBaseViewHolder itself.
        return (VH) new XYBaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
