package com.brinevik.mobile.ytui.widget.operatedialog;

/**
 * A row of OperatorDialog; the row shows toString().
 */
public abstract class OperatorVo {

    @Override
    public abstract String toString();
}
