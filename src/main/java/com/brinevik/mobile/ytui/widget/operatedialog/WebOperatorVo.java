package com.brinevik.mobile.ytui.widget.operatedialog;

/**
 * A choice that a page offers: its name and the page function it runs.
 */
public class WebOperatorVo extends OperatorVo {

    private final String name;
    private final String func;

    public WebOperatorVo(String name, String func) {
        this.name = name;
        this.func = func;
    }

    public String getFunc() {
        return func;
    }

    @Override
    public String toString() {
        return name;
    }
}
