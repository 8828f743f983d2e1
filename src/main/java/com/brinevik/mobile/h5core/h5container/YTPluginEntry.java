package com.brinevik.mobile.h5core.h5container;

/**
 * A plugin listed in res/xml/config.xml: the name pages call, its class, and whether it loads with
 * the page.
 */
public class YTPluginEntry {

    public final String pluginName;
    public final String pluginClass;
    public final boolean onload;

    public YTPluginEntry(String pluginName, String pluginClass, boolean onload) {
        this.pluginName = pluginName;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
