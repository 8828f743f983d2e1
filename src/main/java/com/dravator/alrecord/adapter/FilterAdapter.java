/*
 * Adapter for a horizontal list of filter directory paths. Each item shows a round icon loaded
 * from the path's icon.png and the name given by EffectFilter. A null or empty path is drawn as
 * the "无效果" entry. Selection is kept in selectedPosition and selectedHolder, so only one item is
 * marked at a time. A click reaches OnFilterItemClickListener only when it picks a different
 * position, and it passes a new EffectFilter built from that item's path.
 */
package com.dravator.alrecord.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravator.alrecord.R;

import java.util.ArrayList;

/**
 * 滤镜Adapter
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * -1 means no item is marked. FilterDialog overwrites it with its own selectedPosition before
     * binding.
     */
    public int selectedPosition = -1;
    public final Context context;
    /**
     * Holds path strings, so each element is cast to String; the empty string is the no-effect
     * entry.
     */
    public final ArrayList filePaths;
    public OnFilterItemClickListener onItemClickListener;
    /**
     * Kept so a new click can clear the old highlight without rebinding the whole list.
     */
    public FilterViewHolder selectedHolder;//当前选中的holder

    public FilterAdapter(Context context, ArrayList filters) {
        this.context = context;
        this.filePaths = filters;
    }

    @Override
    public int getItemCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored entirely and the highlight does not move
        // either.
        if (null != onItemClickListener) {
            // The tag is the holder set in onBindViewHolder, which gives the item's current
            // adapter position.
            FilterViewHolder holder = (FilterViewHolder) view.getTag();
            int position = holder.getAdapterPosition();
            // Clicking the item that is already selected does nothing, so the listener never gets
            // the same filter twice in a row.
            if (selectedPosition != position) {
                //取消之前选中的滤镜
                if (selectedHolder != null && selectedHolder.image != null) {
                    selectedHolder.image.setSelected(false);
                }
                holder.image.setSelected(true);
                selectedPosition = position;
                selectedHolder = holder;
                onItemClickListener.onFilterItemClick(position, new EffectFilter(((String) filePaths.get(position))));
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        String path = (String) filePaths.get(position);
        String filterName = "无效果";
        if (path != null && !"".equals(path)) {
            EffectFilter effectFilter = new EffectFilter(path);
            filterName = effectFilter.getName();

            if (filterViewHolder != null) {
                Glide.with(context).load(effectFilter.getPath() + "/icon.png")
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(filterViewHolder.image);
            }
        } else {
            // 空路径显示无效果按钮
            Glide.with(context).clear(filterViewHolder.image);
            Drawable normalFilter = context.getDrawable(R.drawable.effect_none);
            filterViewHolder.image.setImageDrawable(normalFilter);
        }

        // Pulls a selection that lies past the end of the list back to the first entry, e.g. 7
        // with 5 items becomes 0.
        if (selectedPosition > filePaths.size()) {
            selectedPosition = 0;
        }

        //选中标记
        if (selectedPosition == position) {
            filterViewHolder.image.setSelected(true);
            // Rebinding the selected row refreshes selectedHolder, because views are recycled and
            // the old holder may now show another item.
            selectedHolder = filterViewHolder;
        } else {
            filterViewHolder.image.setSelected(false);
        }
        filterViewHolder.name.setText(filterName);
        // Read back in onClick to find the clicked position.
        filterViewHolder.itemView.setTag(holder);
        filterViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView name;

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.resource_image_view);
            name = itemView.findViewById(R.id.resource_name);
        }
    }
}
