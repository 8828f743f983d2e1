package com.dravator.basic.dao.model.response.live;

/**
 * A live stream's activity: its id and title.
 */
public class LiveActivityListResult {

    private String activityId;
    private String title;

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }
}
