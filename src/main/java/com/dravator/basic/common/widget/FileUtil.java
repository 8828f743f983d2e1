package com.dravator.basic.common.widget;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the recorder keeps its files: recorded clips, edited output, and its resources (filters)
 * unpacked from the app's assets into cacheDir.
 */
public class FileUtil {

    public static String videoPath = folder(Environment.DIRECTORY_MOVIES);
    public static String outputDir = folder("output");
    /** The resource cache (ends with a separator), set when the resources are unpacked. */
    public static String cacheDir;
    /** The filters' folder inside cacheDir. */
    public static String filterDir;

    private static String folder(String type) {
        File dir = Utils.getApp().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(Utils.getApp().getFilesDir(), type);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies an asset file into cacheDir under its own name. */
    public static void copyAssetToCache(Context context, String name) {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(cacheDir + name)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            new File(cacheDir + name).delete();
        }
    }
}
