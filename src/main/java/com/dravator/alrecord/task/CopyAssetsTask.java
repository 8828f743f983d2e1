/*
 * Prepares the filter resources. It shows a loading dialog first. On the background thread it sets
 * the shared FileUtil.cacheDir and FileUtil.filterDir, copies filter.zip from the assets to the
 * cache, and unpacks it there. It then dismisses the dialog. FilterDataLoadingTask reads
 * FileUtil.cacheDir, so this task has to finish before the filter list is loaded.
 */
package com.dravator.alrecord.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.aliyun.common.utils.StorageUtils;
import com.dravator.alrecord.activity.RecordVideoActivity;
import com.dravator.basic.common.widget.FileUtil;
import com.dravator.basic.common.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源文件解压
 */
public class CopyAssetsTask extends AsyncTask<Void, Void, Void> {

    public final WeakReference<Activity> activityRef;

    public CopyAssetsTask(RecordVideoActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        LoadingDialog.showDialog(activityRef.get(), "加载中", false, null);
    }

    @Override
    public Void doInBackground(Void... voids) {
        //后台线程
        Activity activity = activityRef.get();
        if (activity != null) {
            String separator = File.separator;
            // The trailing separator lets later code append names directly, as filterDir does
            // next.
            FileUtil.cacheDir = StorageUtils.getCacheDirectory(activity).getAbsolutePath() + separator;
            FileUtil.filterDir = FileUtil.cacheDir + "filter" + separator;
            File filterDir = new File(FileUtil.filterDir);
            //写入文件
            String filename = "filter.zip";
            FileUtil.copyAssetToCache(activity, filename);
            //解压
            filterDir.mkdirs();
            // Unpacks into cacheDir itself; the entry paths stored in the archive decide where
            // files land.
            copyFile(FileUtil.cacheDir + filename,
                    FileUtil.cacheDir);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs even if extraction failed or the activity was gone, because doInBackground never
        // throws.
        LoadingDialog.dismissDialog();
    }

    public void copyFile(String fileName, String outputPath) {
        // 将zip文件fileName解压到outputPath
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(fileName))) {
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outputPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(outputPath + File.separator + szName);
                    // Needs the parent folder to exist already; this holds only if its directory
                    // entry came earlier in the archive.
                    file.createNewFile();
                    // 获取文件的输出流
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                        out.close();
                    }
                }
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
