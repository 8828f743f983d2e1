package com.dravator.luck.picture.lib.entity;

/**
 * A picked image or video, by its path or content Uri.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
