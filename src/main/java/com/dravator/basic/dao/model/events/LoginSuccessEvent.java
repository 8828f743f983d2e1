package com.dravator.basic.dao.model.events;

/**
 * Posted on the EventBus when a user has signed in.
 */
public class LoginSuccessEvent {

    public final String id;

    public LoginSuccessEvent(String id) {
        this.id = id;
    }
}
