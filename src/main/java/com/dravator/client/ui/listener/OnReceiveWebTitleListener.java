package com.dravator.client.ui.listener;

/**
 * Hears the title of the page a web screen loaded.
 */
public interface OnReceiveWebTitleListener {

    void onReceiveTitle(String title);
}
