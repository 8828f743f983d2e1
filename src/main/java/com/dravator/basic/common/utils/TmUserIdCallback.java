package com.dravator.basic.common.utils;

/**
 * Supplies the signed-in user's id for statistics events.
 */
public interface TmUserIdCallback {

    String getUserId();
}
