package com.dravator.basic.common.http.dao;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small file cache of texts and objects, one file per key in the app's cache folder.
 */
public class ACache {

    private final File dir;

    public ACache(Context context) {
        dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void putString(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the cache keeps its old value
        }
    }

    /** The text under the key, or null when there is none. */
    public String getAsString(String key) {
        try {
            return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a Serializable value; other values are not cached. */
    public void putObject(Object value, String key) {
        if (!(value instanceof Serializable)) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException ignored) {
            // the cache keeps its old value
        }
    }

    /** The object under the key, or null when there is none. */
    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
