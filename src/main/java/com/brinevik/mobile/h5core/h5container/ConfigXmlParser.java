/*
 * Reads the app's res/xml/config.xml and turns each plugin element into a YTPluginEntry holding
 * its name, class and onload flag. Parsing is event driven: parse(XmlPullParser) passes start and
 * end tags to handleStartTag and handleEndTag. Those two methods share the in-progress fields
 * below as a small state machine. An entry is appended only when a plugin end tag arrives, and
 * getPluginEntries returns the list built so far.
 */
package com.brinevik.mobile.h5core.h5container;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.brinevik.mobile.component.logging.Logs;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigXmlParser {
    private static String logTag = "ConfigXmlParser";

    /**
     * Entries build up across parse calls on the same instance, because nothing in this class
     * clears the list.
     */
    private ArrayList<YTPluginEntry> pluginEntries = new ArrayList<>();
    /**
     * Holds the state of the plugin element that is currently open; handleEndTag resets it when
     * the plugin end tag is handled.
     */
    boolean inPlugin = false;
    String pluginName = "";
    String pluginClass = "";
    String paramName = "";
    boolean onload = false;

    /**
     * 解析 config.xml 文件
     * @param action
     */
    public void parse(Context action) {
        // The first lookup uses the Java package of the Context's class and the fallback uses the
        // application package; an identifier of 0 means no such resource exists in that package.
        int id = action.getResources().getIdentifier("config", "xml", action.getClass().getPackage().getName());
        if (id == 0) {
            id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
            if (id == 0) {
                Logs.e(logTag, "res/xml/config.xml is missing!");
                return;
            }
        }

        XmlResourceParser parser = action.getResources().getXml(id);
        // The finally block releases the resource parser even if parsing throws.
        try {
            this.parse(parser);
        } finally {
            parser.close();
        }
    }

    /**
     * 使用 Xml Parser 解析文件
     * @param xml
     */
    public void parse(XmlPullParser xml) {
        // Starting at -1 matches no case, so the first pass only moves the parser forward with
        // next().
        int eventType = -1;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    handleStartTag(xml);
                    break;
                case XmlPullParser.END_TAG:
                    handleEndTag(xml);
                    break;
                default:
                    break;
            }
            try {
                eventType = xml.next();
            } catch (XmlPullParserException | IOException e) {
                Logs.e("Exception", e.getMessage(), e);
                break;
            }
        }
    }

    public ArrayList<YTPluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    /**
     * 结束元素的处理
     * @param xml
     */
    public void handleEndTag(XmlPullParser xml) {
        String strNode = xml.getName();

        if (strNode.equals("plugin")) {
            // The entry takes whatever name, class and onload were gathered since the start tag. A
            // plugin with no class param gets the empty class name left by the last reset.
            pluginEntries.add(new YTPluginEntry(pluginName, pluginClass, onload));
            pluginName = "";
            pluginClass = "";
            inPlugin = false;
            onload = false;
        }
    }

    /**
     * 开始元素的处理
     * @param xml
     */
    public void handleStartTag(XmlPullParser xml) {
        String strNode = xml.getName();

        if (strNode.equals("plugin")) {
            inPlugin = true;
            pluginName = xml.getAttributeValue(null, "name");
        } else if (inPlugin) {
            // 获取插件对应的类名和自动加载标识
            if (strNode.equals("param")) {
                paramName = xml.getAttributeValue(null, "name");
                // Both class and android-class set the class; if both appear, the later one wins.
                if (paramName.equals("class") || paramName.equals("android-class")) {
                    pluginClass = xml.getAttributeValue(null, "value");
                } else if (paramName.equals("onload")) {
                    // Only the exact string true turns onload on; any other value, or a missing
                    // one, sets it to false.
                    onload = "true".equals(xml.getAttributeValue(null, "value"));
                }
            }
        }
    }
}
