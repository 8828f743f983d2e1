package com.dravator.alrecord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravator.alrecord.R;
import com.dravator.alrecord.activity.VideoCropActivity;
import com.dravator.luck.picture.lib.tools.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Feeds the thumbnail strip of VideoCropActivity. Each element of thumbnails is a SoftReference to
 * a Bitmap, so the system can reclaim images under memory pressure. getView reuses row views
 * through a ViewHolder stored in the view tag, and getItem and getItemId simply return the
 * position.
 */
public class VideoTrimAdapter extends BaseAdapter {

    public final VideoCropActivity activity;
    /**
     * The list is read live on every getView, so changes show up after the owner notifies the list
     * view.
     */
    public ArrayList thumbnails;

    public VideoTrimAdapter(VideoCropActivity activity, ArrayList thumbnails) {
        this.activity = activity;
        this.thumbnails = thumbnails;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        ScreenUtils.dip2px(activity, 48.0F);
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bitmap; callers needing the image must read thumbnails
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the ImageView only for a new row; recycled rows reuse the holder
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_thumbnail, parent, false);
            holder.imageView = view.findViewById(R.id.video_tailor_img_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The bitmap may already be cleared under memory pressure; the view is then left
        // blank.
        Bitmap bitmap = ((SoftReference<Bitmap>) thumbnails.get(position)).get();
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            // Clearing the image stops a recycled row from still showing the thumbnail of the item
            // it held before.
            holder.imageView.setImageDrawable(null);
        }
        return view;
    }

    public class ViewHolder {
        public ImageView imageView;
    }
}
