package com.dravator.basic.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravator.basic.core.R;
import com.dravator.basic.core.adapter.NewsListAdapter;
import com.dravator.basic.dao.model.response.news.NewsItemBean;

import java.util.List;

/**
 * A paged news list: requestNewsList asks for page pageNum, handleNewsList shows it, and reaching
 * the end of the list asks for the next page until noMoreData(true).
 */
public abstract class BaseNewsListFragment extends Fragment {

    protected Context context;
    protected int pageNum = 1;
    protected NewsListAdapter adapter;
    private boolean noMore;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initBundle(getArguments());
        initWidget(savedInstanceState);
        requestNewsList();
    }

    public void initBundle(Bundle bundle) {
    }

    public void initWidget(Bundle savedInstanceState) {
        RecyclerView list = requireView().findViewById(R.id.rv_news_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NewsListAdapter();
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::requestNewsList);
        list.setAdapter(adapter);
    }

    /** Asks for page pageNum; subclasses send the request after calling this. */
    public void requestNewsList() {
    }

    /** Whether the page that handleNewsList shows next is the last. */
    public void noMoreData(boolean noMore) {
        this.noMore = noMore;
    }

    /** Shows a page: the first replaces the list, later ones are added to it. */
    public void handleNewsList(List<NewsItemBean> list) {
        if (pageNum == 1) {
            adapter.setList(list);
        } else if (list != null) {
            adapter.addData(list);
        }
        pageNum++;
        if (noMore) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
