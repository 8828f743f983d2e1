package com.dravator.basic.common.utils;

/**
 * Hears reads, shares, comments and likes (type 1 to 4) as statistics report them.
 */
public interface TmReadShareCommentPraiseCallback {

    void call(int type, String keys);
}
