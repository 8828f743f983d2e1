/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): an effect to apply in the editor, by its resource path.
 */
package com.aliyun.svideosdk.common.struct.effect;

public class EffectBean {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
