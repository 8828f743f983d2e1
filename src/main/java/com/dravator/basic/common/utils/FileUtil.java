/*
 * Static file helpers. One deletes a file or directory tree and reports whether every delete
 * worked. One returns a folder named after the package under the external storage root, creating
 * it if absent, or null when that storage can't be used. One builds the path of an AD folder under
 * the app's external files directory.
 */
package com.dravator.basic.common.utils;

import android.os.Environment;

import com.dravator.basic.me.activity.PromotionActivity;

import java.io.File;

public final class FileUtil {

    /**
     * 递归删除文件夹方法(或文件)
     *
     * @param file File
     */
    public static final boolean deleteRecursive(File file) {
        boolean suc = true;
        // Children go first because a directory that still has entries can't be removed. If
        // listFiles returns null after an I/O error, only the directory itself is tried.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    suc &= deleteRecursive(files[i]);
                }
            }
        }
        // file.delete() is evaluated before suc, so this entry is still attempted when a child
        // failed. The result is true only when every delete in the tree succeeded.
        return file.delete() && suc;
    }

    public static String getExternalAppDir(PromotionActivity context) {
        boolean isAvailable = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //判断有哪些条件能保证才走这个判断
            File rootDir = Environment.getExternalStorageDirectory();
            // When storage reports mounted, the root must also be readable and writable.
            isAvailable = rootDir != null && rootDir.canRead() && rootDir.canWrite();
        } else {
            try {
                // When storage isn't mounted, non-removable storage still counts as usable. An
                // exception here leaves isAvailable false, so null is returned.
                isAvailable = !Environment.isExternalStorageRemovable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isAvailable) {
            StringBuilder stringBuilder = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().getPath()).append("/");
            String dataDir = stringBuilder.append(context.getPackageName()).toString();
            File fileDir = new File(dataDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            return dataDir;
        } else {
            return null;
        }
    }

    public static String getAdCacheDir() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Utils.getApp().getExternalFilesDir("file").getPath()).append(File.separator).append("AD");
        return stringBuilder.toString();
    }
}
