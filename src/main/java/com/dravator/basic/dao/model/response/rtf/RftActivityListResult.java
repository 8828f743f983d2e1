package com.dravator.basic.dao.model.response.rtf;

/**
 * A media (rft) activity: its id and title.
 */
public class RftActivityListResult {

    private String activityId;
    private String title;

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }
}
