package com.brinevik.mobile.framework.event;

/**
 * An EventBus event that answers a pending page callback.
 */
public class YTCallbackEvent {
}
