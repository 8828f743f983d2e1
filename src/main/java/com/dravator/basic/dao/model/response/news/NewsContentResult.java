package com.dravator.basic.dao.model.response.news;

import com.dravator.basic.common.base.BaseResponse;

import java.util.List;

/**
 * A page of news items; lastPage is set on the last one.
 */
public class NewsContentResult extends BaseResponse {

    private List<NewsItemBean> list;
    private boolean lastPage;

    public List<NewsItemBean> getList() {
        return list;
    }

    public boolean noMoreData() {
        return lastPage;
    }
}
