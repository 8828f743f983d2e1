/*
 * Shows an e-paper issue as a horizontal list of page images that snaps one page at a time. The
 * issue and the back-button flag are read from the fragment's arguments in onViewCreated. The
 * fragment must therefore be created with arguments, or requireArguments throws. Each page string
 * is handed to ImageLoaderUtils to load into the item's image view. The period name is shown above
 * the pages.
 */
package com.dravator.basic.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.dao.model.response.paper.LastPeriodBean;
import com.dravator.basic.main.R;

/**
 * The e-paper reader: the pages of an issue (argument lastPeriodBean), one per screen, swiped
 * sideways; with SHOW_LEFT_BACK a back button closes the screen.
 */
public class ReadNewsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LastPeriodBean period = args.getParcelable("lastPeriodBean");
        View back = view.findViewById(R.id.iv_back);
        // When SHOW_LEFT_BACK is absent, getBoolean gives false and the button is hidden.
        back.setVisibility(args.getBoolean("SHOW_LEFT_BACK") ? View.VISIBLE : View.GONE);
        // Back finishes the whole host activity, not just this fragment.
        back.setOnClickListener(v -> requireActivity().finish());
        RecyclerView pages = view.findViewById(R.id.rv_pages);
        pages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper settles each fling on exactly one page, which gives the
        // one-page-per-screen swipe.
        new PagerSnapHelper().attachToRecyclerView(pages);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_paper_page) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String page) {
                ImageLoaderUtils.loadImage(0, getContext(), holder.<ImageView>getView(R.id.iv_page), page);
            }
        };
        pages.setAdapter(adapter);
        // Without an issue, the page list stays empty and the period title keeps the text from its
        // layout.
        if (period != null) {
            ((TextView) view.findViewById(R.id.tv_period)).setText(period.getPeriodName());
            adapter.setList(period.getPages());
        }
    }
}
