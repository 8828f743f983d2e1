package com.dravator.module_statistics_tm.tm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件代码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TmEventCode {
}
