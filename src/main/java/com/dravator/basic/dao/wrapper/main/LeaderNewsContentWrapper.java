/*
 * Pairs the leader-news screen with its presenter. The view takes its presenter through
 * setPresenter and then receives either a leader news list or an error.
 */
package com.dravator.basic.dao.wrapper.main;

import com.dravator.basic.dao.model.response.news.NewsContentResult;

/**
 * A leader's news list: the screen and its presenter.
 */
public interface LeaderNewsContentWrapper {

    interface View {
        void setPresenter(Presenter presenter);

        void handleError(boolean success, String errCode, int requestCode, String errMsg);

        void handleLeaderNewsContent(NewsContentResult newsContentResult);
    }

    interface Presenter {
    }
}
