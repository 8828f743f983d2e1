package com.dravator.basic.dao.wrapper.news;

import com.dravator.basic.dao.model.response.news.NewsContentResult;

/**
 * A channel's news list: the screen and its presenter.
 */
public interface NewsFragmentWrapper {

    interface View {
        void setPresenter(Presenter presenter);

        void handleError(boolean success, String errCode, int requestCode, String errMsg);

        void handleNewsListResult(NewsContentResult newsContentResult);
    }

    interface Presenter {
    }
}
