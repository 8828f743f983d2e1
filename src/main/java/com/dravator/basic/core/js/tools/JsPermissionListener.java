package com.dravator.basic.core.js.tools;

/**
 * Hears the outcome of a permission request made for a web page.
 */
public interface JsPermissionListener {
}
