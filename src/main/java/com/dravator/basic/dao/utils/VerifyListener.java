package com.dravator.basic.dao.utils;

/**
 * The outcome of a content check: passed, or the reason it did not.
 */
public interface VerifyListener {

    void onSuccess();

    void onError(String msg);
}
