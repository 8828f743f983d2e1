/*
 * Groups nested constant interfaces for event names, action types, page types and parameter keys;
 * each one is empty here.
 */
package com.dravator.module_statistics_tm.tm;

public interface TmConstants {

    /**
     * 常用事件名
     */
    interface EventName {
    }

    /**
     * 行为类型
     */
    interface EventAction {
    }

    /**
     * 页面类型
     */
    interface PageType {
    }


    /**
     * 各参数key
     */
    interface ParamsKey {
    }


}
