/*
 * Callback pair that FilterDialog invokes when shown and when dismissed.
 */
package com.dravator.alrecord.adapter;

public interface DialogVisibleListener {

    /**
     * 窗口显示
     */
    void onShow();

    /**
     * 窗口结束
     */
    void onDismiss();

}
