package com.brinevik.mobile.ytui.widget.scrollbanner;

/**
 * A notice that ScrollBanner shows.
 */
public interface BaseNoticeVo {

    String getNoticeText();
}
