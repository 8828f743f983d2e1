/*
 * Looks up the views of fragment_letters_detail once, in the constructor, and keeps them as final
 * fields. Instances come only from inflate, so every field belongs to the root that was just
 * inflated.
 */
package com.dravator.basic.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravator.basic.news.R;
import com.dravator.carousel.CarouselView;

/**
 * The views of layout fragment_letters_detail, by id.
 */
public final class FragmentLettersDetailBinding {

    private final View root;
    public final ImageView ivBack;
    public final ImageView ivMore;
    public final ImageView ivAutoPlay;
    public final ImageView ivGif;
    public final ImageView ivBg;
    public final TextView tvTimeMd;
    public final TextView tvTimeY;
    public final CarouselView carouselView;
    public final TextView tvNum;
    public final TextView tvNumAll;

    /**
     * findViewById searches the whole tree under root and returns null for an id the layout lacks,
     * so a missing view shows up only when its field is used.
     */
    private FragmentLettersDetailBinding(View root) {
        this.root = root;
        ivBack = root.findViewById(R.id.iv_back);
        ivMore = root.findViewById(R.id.iv_more);
        ivAutoPlay = root.findViewById(R.id.iv_auto_play);
        ivGif = root.findViewById(R.id.iv_gif);
        ivBg = root.findViewById(R.id.iv_bg);
        tvTimeMd = root.findViewById(R.id.tv_time_md);
        tvTimeY = root.findViewById(R.id.tv_time_y);
        carouselView = root.findViewById(R.id.carousel_view);
        tvNum = root.findViewById(R.id.tv_num);
        tvNumAll = root.findViewById(R.id.tv_num_all);
    }

    public View getRoot() {
        return root;
    }

    /**
     * attachToParent goes straight to the inflater. When it is true and parent is non-null, the
     * inflater returns parent instead of the layout's own root, and the lookups and getRoot then
     * work on parent.
     */
    public static FragmentLettersDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentLettersDetailBinding(inflater.inflate(R.layout.fragment_letters_detail, parent, attachToParent));
    }
}
