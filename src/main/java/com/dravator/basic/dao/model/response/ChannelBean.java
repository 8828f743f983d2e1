/*
 * One channel of a ChannelListResult. Being Serializable, a whole channel can be put in an Intent
 * or Bundle extra. Its setters also let a channel be built by hand.
 */
package com.dravator.basic.dao.model.response;

import java.io.Serializable;

/**
 * A news channel: its id, alias and the address of its list.
 */
public class ChannelBean implements Serializable {

    private String id;
    private String alias;
    private String jsonPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }
}
