/*
 * Background task that lists the entries of the cache directory's filter folder into filePaths.
 * Slot 0 is reserved for the no-filter entry. The activity is held weakly, so if it has been
 * collected the task does nothing.
 */
package com.dravator.alrecord.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.aliyun.common.utils.StorageUtils;
import com.dravator.alrecord.activity.RecordVideoActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 初始化媒体数据
 */
public class AssetPathInitTask extends AsyncTask<Void, Void, Void> {

    public final WeakReference<Activity> activityRef;
    public String[] filePaths;

    public AssetPathInitTask(RecordVideoActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Void doInBackground(Void... voids) {
        //后台线程
        Activity activity = activityRef.get();
        if (activity != null) {
            String dir = StorageUtils.getCacheDirectory(activityRef.get()).getAbsolutePath() + File.separator;
            //initialize filter effect filters
            File resourceDir = new File(dir);
            File filterDir = new File(resourceDir, "filter");
            String[] names = filterDir.list();
            // A missing or empty folder leaves filePaths null rather than holding just the null
            // slot.
            if (names != null && names.length != 0) {
                filePaths = new String[names.length + 1];
                // Names a and b give [null, <cache>/filter/a, <cache>/filter/b], shifting each
                // name one slot right.
                filePaths[0] = null;
                for (int i = 0, size = names.length; i < size; i++) {
                    filePaths[i + 1] = filterDir.getPath() + File.separator + names[i];
                }
            }
        }
        return null;
    }
}
