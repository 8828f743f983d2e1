package com.dravator.client.bridge;

/**
 * A call from the app to the page: an action name and its data.
 */
public class JsEntity {

    private String actionName;
    private Object data;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
