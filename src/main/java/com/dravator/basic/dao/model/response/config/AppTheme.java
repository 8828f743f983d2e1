package com.dravator.basic.dao.model.response.config;

/**
 * The app's configured look and tools.
 */
public class AppTheme {

    /** The kinds of content a tool (and its search) covers. */
    public enum ToolType {
        news, topic, scene, newScene, video, rft, wemedia, politic, paipai, lighthouse, community, bbs
    }
}
