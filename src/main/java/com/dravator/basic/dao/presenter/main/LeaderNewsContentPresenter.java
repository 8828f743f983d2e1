/*
 * Connects the leader-news screen to BasePresenter's requests. The constructor registers the
 * presenter on the view. Each successful answer is passed to the view as a NewsContentResult. Each
 * failure is forwarded with its code and message unchanged.
 */
package com.dravator.basic.dao.presenter.main;

import android.content.Context;
import android.os.Parcelable;

import com.dravator.basic.common.base.BaseResponse;
import com.dravator.basic.dao.model.response.news.NewsContentResult;
import com.dravator.basic.dao.presenter.BasePresenter;
import com.dravator.basic.dao.wrapper.main.LeaderNewsContentWrapper;

/**
 * Loads a leader's news for the list screen.
 */
public class LeaderNewsContentPresenter extends BasePresenter<LeaderNewsContentWrapper.View>
        implements LeaderNewsContentWrapper.Presenter {

    public LeaderNewsContentPresenter(Context context, LeaderNewsContentWrapper.View view) {
        super(context, view);
        // Done here so the view holds this presenter before it can ask for any news.
        view.setPresenter(this);
    }

    @Override
    public void handleLogicResult(String logic, BaseResponse response, Parcelable params) {
        // The cast requires every request that this presenter sends to answer with a
        // NewsContentResult. A logic class that answers with another type would throw
        // ClassCastException here.
        view.handleLeaderNewsContent((NewsContentResult) response);
    }

    @Override
    public void handleError(boolean isLogin, String logic, int code, String msg) {
        view.handleError(isLogin, logic, code, msg);
    }
}
