/*
 * Bottom dialog holding the horizontal filter list. On creation it fills filterItems: it reuses
 * loadedFilters from an earlier load, or else starts FilterDataLoadingTask, which appends the
 * paths later and notifies the adapter. Item clicks pass through the adapter to itemClickListener,
 * which must be set before the user taps. selectedPosition is copied into the adapter at creation
 * and again in onStart, so a reopened dialog highlights the current filter. visibleListener hears
 * of both show and dismiss.
 */
package com.dravator.alrecord.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.dravator.alrecord.R;
import com.dravator.alrecord.adapter.DialogVisibleListener;
import com.dravator.alrecord.adapter.FilterAdapter;
import com.dravator.alrecord.adapter.OnFilterItemClickListener;
import com.dravator.alrecord.task.FilterDataLoadingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜UI
 */
public class FilterDialog extends BaseDialog {

    public RecyclerView recyclerView;
    /**
     * The adapter wraps this same list, so the loading task's addAll shows up once it calls
     * notifyDataSetChanged.
     */
    public final ArrayList filterItems = new ArrayList();

    /**
     * 0 is the first entry, which after loading is the empty no-effect path.
     */
    public int selectedPosition = 0;
    public OnFilterItemClickListener itemClickListener;
    public FilterAdapter adapter;
    public DialogVisibleListener visibleListener;
    public List loadedFilters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, container);


        //如果已加载过滤镜数据，则直接添加到列表，否则异步加载
        if (null == loadedFilters || loadedFilters.size() == 0) {
            // The task's onPostExecute runs on the main thread after this method returns, so by
            // then the adapter created below has been assigned.
            new FilterDataLoadingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Clearing first keeps a second creation from listing every filter twice.
            filterItems.clear();
            filterItems.addAll(loadedFilters);
            adapter.notifyDataSetChanged();
        }
        recyclerView = view.findViewById(R.id.filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialog().getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new FilterAdapter(getDialog().getContext(), filterItems);
        adapter.onItemClickListener = new OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(int position, EffectFilter filter) {
                // Passes the click straight on; a null itemClickListener would fail here on the
                // first click.
                itemClickListener.onFilterItemClick(position, filter);
            }
        };
        adapter.selectedPosition = selectedPosition;
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != visibleListener) {
            visibleListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != adapter) {
            // Re-syncs the highlight, because selectedPosition may have changed while the dialog
            // was hidden.
            adapter.selectedPosition = selectedPosition;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the host state is saved would fail the fragment commit, so the call is
        // dropped and onShow is not sent.
        if (!isStateSaved()) {
            super.show(manager, tag);
            if (null != visibleListener) {
                visibleListener.onShow();
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Unlike the FragmentManager overload, this one notifies before showing and does not check
        // saved state.
        if (null != visibleListener) {
            visibleListener.onShow();
        }
        return super.show(transaction, tag);
    }

}
