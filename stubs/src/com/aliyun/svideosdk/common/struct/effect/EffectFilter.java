/*
 * Stand-in for the short-video SDK (com.aliyun.svideosdk, a device and renderer SDK that is not
 * served): a filter, as a folder holding its icon.png and a config.json
 * with its "name".
 */
package com.aliyun.svideosdk.common.struct.effect;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EffectFilter {

    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The name in the folder's config.json, else the folder's name. */
    public String getName() {
        File folder = new File(path);
        try {
            String config = new String(Files.readAllBytes(new File(folder, "config.json").toPath()), StandardCharsets.UTF_8);
            return new JSONObject(config).getString("name");
        } catch (Exception e) {
            return folder.getName();
        }
    }
}
