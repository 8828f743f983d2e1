/*
 * Plain holder of the share fields, filled by fastjson from the page's JSON in
 * O2OJsInterface.share. Each field is set through its setter from the JSON key of the same name,
 * and any key the page leaves out stays null.
 */
package com.dravator.client.bridge.data;

/**
 * What a page shares: title, link, description, image, and the mini program (id and path) a wechat share may open.
 */
public class ShareData {

    private String title;
    private String url;
    private String description;
    private String imageUrl;
    /**
     * Kept as the page sends it; nothing here checks that id and path are given together.
     */
    private String minId;
    private String minPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }
}
