package com.dravator.basic.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.common.utils.ImageLoaderUtils;

/**
 * A list row's views, found by id.
 */
public class XYBaseViewHolder extends BaseViewHolder {

    public XYBaseViewHolder(@NonNull View view) {
        super(view);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public View findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }

    /** Loads the picture at the URL into the image view, showing the placeholder until it comes. */
    public void setImgView(int viewId, String url, int placeholderRes) {
        ImageLoaderUtils.loadImageInternal(0, getContext(), getView(viewId), url, 3f, null, placeholderRes, placeholderRes, null);
    }
}
