/*
 * Scans the filter folder under FileUtil.cacheDir on a background thread and collects the absolute
 * path of each entry. On the main thread it puts "" first as the no-effect item, stores the list
 * as the dialog's loadedFilters, appends it to filterItems and refreshes the adapter. The dialog
 * is held weakly, so a dialog that has been collected is skipped.
 */
package com.dravator.alrecord.task;

import android.os.AsyncTask;

import com.dravator.alrecord.dialog.FilterDialog;
import com.dravator.basic.common.widget.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载滤镜列表
 */
public class FilterDataLoadingTask extends AsyncTask<Void, Void, List> {

    public final WeakReference<FilterDialog> dialogRef;

    public FilterDataLoadingTask(FilterDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public List doInBackground(Void... voids) {
        String dir = FileUtil.cacheDir;
        ArrayList filtersList = new ArrayList();
        File filterDir = new File(FileUtil.cacheDir, "filter");
        // A missing folder yields a list holding only the "" entry once onPostExecute adds it.
        if (filterDir.exists() && filterDir.isDirectory()) {
            File[] files = filterDir.listFiles();
            for (File file : files) {
                if (file.exists()) {
                    filtersList.add(file.getAbsolutePath());
                }
            }
        }
        return filtersList;
    }

    @Override
    public void onPostExecute(List o) {
        super.onPostExecute(o);
        FilterDialog dialog = dialogRef.get();
        if (dialog != null) {
            // Stored so the dialog's next onCreateView reuses the list instead of scanning again.
            dialog.loadedFilters = o;
            // o and loadedFilters are the same list, so the stored copy also starts with the
            // no-effect entry.
            o.add(0, "");
            dialog.filterItems.addAll(dialog.loadedFilters);
            dialog.adapter.notifyDataSetChanged();
            dialog.adapter.notifyDataSetChanged();
        }

    }
}
