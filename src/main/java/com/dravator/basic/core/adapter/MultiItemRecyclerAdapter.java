package com.dravator.basic.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravator.basic.core.holder.XYBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose items come in several types, each with its layout and its row holder class (made
 * with the row's view), which binds the item. A tap chooses the item's activity (getActivityId2);
 * the chosen row is marked.
 */
public abstract class MultiItemRecyclerAdapter<T, VH extends XYBaseViewHolder> extends RecyclerView.Adapter<VH> {

    /** A row holder that shows its item, marked when it is the chosen one. */
    public interface Binder<T> {
        void bind(T item, boolean chosen);
    }

    /** Told the activity that a tap chose. */
    public interface OnActivityChosenListener {
        void onActivityChosen(String activityId);
    }

    protected final Context mContext;
    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<Class<? extends VH>> holders = new SparseArray<>();
    private final List<T> data = new ArrayList<>();
    public String chosenActivityId;
    public OnActivityChosenListener listener;

    public MultiItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void addItemType(int type, int layoutRes, Class<? extends VH> holder) {
        layouts.put(type, layoutRes);
        holders.put(type, holder);
    }

    public abstract int getItemType(T item);

    /** The id of the item's activity; none by default. */
    public String getActivityId2(T item) {
        return null;
    }

    public void setList(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(data.get(position));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false);
        try {
            return holders.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no row holder for type " + viewType, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = data.get(position);
        String activityId = getActivityId2(item);
        ((Binder<T>) holder).bind(item, activityId != null && TextUtils.equals(activityId, chosenActivityId));
        holder.itemView.setOnClickListener(v -> {
            chosenActivityId = activityId;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onActivityChosen(activityId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
