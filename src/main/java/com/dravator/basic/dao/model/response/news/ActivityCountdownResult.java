package com.dravator.basic.dao.model.response.news;

import com.dravator.basic.common.base.BaseResponse;

import java.util.List;

/**
 * The activities that count down to their day.
 */
public class ActivityCountdownResult extends BaseResponse {

    private List<ActivityBean> list;

    public List<ActivityBean> getList() {
        return list;
    }

    /**
     * An activity: its day ("yyyy-MM-dd", none for one without a date), the text shown once it has
     * begun (hddjsend), its card image, its page, and whether a tap on it is being handled.
     */
    public static class ActivityBean {

        private String time;
        private String hddjsend;
        private String url;
        private String linkUrl;
        private boolean intercept;

        public String getTime() {
            return time;
        }

        public String getHddjsend() {
            return hddjsend;
        }

        public String getUrl() {
            return url;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setIntercept(boolean intercept) {
            this.intercept = intercept;
        }
    }
}
