/*
 * Shows a paged news list for one leader, whose details arrive as a parcelable under
 * "LEADER_DETAIL" through newIntent and are read back in initBundle. Each page request from the
 * base list fragment goes one of two ways: to LeaderNewsContentPresenter by label code, or, when
 * the leader's source is 2, to a lazily built NewsFragmentPresenter whose NewsHandler relays
 * results. Both paths end in handleLeaderNewsContent, which feeds the base list.
 */
package com.dravator.basic.main.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dravator.basic.core.base.BaseNewsListFragment;
import com.dravator.basic.dao.logic.main.RequestLeaderNewsContentLogic;
import com.dravator.basic.dao.model.params.main.LeaderNewsContentParams;
import com.dravator.basic.dao.model.response.ChannelBean;
import com.dravator.basic.dao.model.response.main.LeaderDetailBean;
import com.dravator.basic.dao.model.response.news.NewsContentResult;
import com.dravator.basic.dao.presenter.main.LeaderNewsContentPresenter;
import com.dravator.basic.dao.presenter.main.NewsFragmentPresenter;
import com.dravator.basic.dao.wrapper.main.LeaderNewsContentWrapper;
import com.dravator.basic.dao.wrapper.news.NewsFragmentWrapper;

@Route(path = "/main/LeaderNewsContentFragment")
public class LeaderNewsContentFragment extends BaseNewsListFragment implements LeaderNewsContentWrapper.View {
    private LeaderNewsContentPresenter presenter;
    private LeaderDetailBean leaderDetail;
    private NewsFragmentPresenter newsPresenter;
    /**
     * Built on the first source-2 request and reused for every later page, so its id, alias and
     * path stay as they were first set.
     */
    private ChannelBean channelBean;

    /**
     * Created on first use only, passing NewsHandler as its view so channel results come back
     * through that adapter.
     */
    private NewsFragmentPresenter getNewsPresenter() {
        if (null == newsPresenter) {
            newsPresenter = new NewsFragmentPresenter(context, new NewsHandler(), this);
        }
        return newsPresenter;
    }

    /**
     * Adapter that lets the channel presenter report into this fragment: list results are
     * forwarded to handleLeaderNewsContent, so both loading paths share one result handler, while
     * presenter and error callbacks are left empty.
     */
    public class NewsHandler implements NewsFragmentWrapper.View {

        @Override
        public void setPresenter(NewsFragmentWrapper.Presenter presenter) {

        }

        @Override
        public void handleError(boolean success, String errCode, int requestCode, String errMsg) {

        }

        @Override
        public void handleNewsListResult(NewsContentResult newsContentResult) {
            handleLeaderNewsContent(newsContentResult);
        }
    }


    /**
     * Factory that stores the leader under the same key initBundle reads, so the detail survives
     * fragment recreation through the arguments bundle.
     */
    public static LeaderNewsContentFragment newIntent(LeaderDetailBean leaderDetail) {
        LeaderNewsContentFragment leaderNewsContentFragment = new LeaderNewsContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LEADER_DETAIL", leaderDetail);
        leaderNewsContentFragment.setArguments(bundle);
        return leaderNewsContentFragment;
    }


    @Override
    public void initBundle(Bundle bundle) {
        if (bundle != null) {
            leaderDetail = bundle.getParcelable("LEADER_DETAIL");
        }
        // leaderDetail is assigned before the base class processes the bundle.
        super.initBundle(bundle);
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
    }

    @Override
    public void requestNewsList() {
        // The base request runs first; pageNum used below is the base class's field.
        super.requestNewsList();
        // Source 2 loads the leader's news from a channel list instead of the label API
        if (leaderDetail == null || leaderDetail.getSource() != 2) {
            if (null == presenter) {
                presenter = new LeaderNewsContentPresenter(getContext(), this);
            }
            LeaderNewsContentParams params = new LeaderNewsContentParams();
            params.setPageNum(pageNum);
            // Page size is fixed at 15 on the label path only; the channel path passes just
            // pageNum.
            params.setPageSize(15);
            // A null leaderDetail also lands in this branch and sends an empty label code.
            String categoryCode = leaderDetail != null ? leaderDetail.getCode() : "";
            params.setLabelCode(categoryCode);
            presenter.requestLogic(params, RequestLeaderNewsContentLogic.class);
        } else {
            if (channelBean == null) {
                channelBean = new ChannelBean();
                // leaderDetail cannot be null here, because the branch condition already excluded
                // null.
                channelBean.setId(leaderDetail.getChannelId());
                channelBean.setAlias(leaderDetail.getChannelCode());
                // The list JSON path is built from the channel code, the same value used as the
                // alias.
                channelBean.setJsonPath("https://content.example/json/channel/" + leaderDetail.getChannelCode() + "/list.json");
            }
            getNewsPresenter().loadChannelNews(false, false, false, true, channelBean, pageNum);
        }
    }

    @Override
    public void setPresenter(LeaderNewsContentWrapper.Presenter presenter) {
        this.presenter = (LeaderNewsContentPresenter) presenter;
    }

    @Override
    public void handleError(boolean success, String errCode, int requestCode, String errMsg) {

    }

    @Override
    public void handleLeaderNewsContent(NewsContentResult newsContentResult) {
        // A null result returns without changing the no-more-data flag or the list.
        if (null == newsContentResult) {
            return;
        }
        // The end-of-data flag is set before the items are handed to the base list.
        noMoreData(newsContentResult.noMoreData());
        handleNewsList(newsContentResult.getList());
    }
}
