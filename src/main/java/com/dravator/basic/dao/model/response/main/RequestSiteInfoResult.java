/*
 * Serializable, so the whole site configuration can be kept or passed as one object. Its nested
 * pairs are Serializable too, which is needed for that.
 */
package com.dravator.basic.dao.model.response.main;

import java.io.Serializable;
import java.util.List;

/**
 * The site configuration (site.sitejson): the site's id and its key/value settings.
 */
public class RequestSiteInfoResult implements Serializable {

    private String id;
    /**
     * The settings are a list, not a map, so finding one means scanning it for its key. Nothing
     * here stops two pairs from sharing a key.
     */
    private List<ConfigBean> config;

    public String getId() {
        return id;
    }

    public List<ConfigBean> getConfig() {
        return config;
    }

    public static class ConfigBean implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
