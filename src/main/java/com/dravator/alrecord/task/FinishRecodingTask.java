/*
 * Calls the recorder's finishRecording on a background thread through a weakly held
 * RecordVideoActivity. If the activity has been collected, nothing happens. Nothing runs
 * afterwards on the main thread.
 */
package com.dravator.alrecord.task;

import android.os.AsyncTask;

import com.dravator.alrecord.activity.RecordVideoActivity;

import java.lang.ref.WeakReference;

/**
 * 停止录制的线程
 */
public class FinishRecodingTask extends AsyncTask<Void, Void, Void> {

    public final WeakReference<RecordVideoActivity> activityRef;

    public FinishRecodingTask(RecordVideoActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Void doInBackground(Void... voids) {
        //后台线程
        if (activityRef != null) {
            RecordVideoActivity activity = activityRef.get();
            if (activity != null) {
                // Kept in doInBackground so the UI thread does not wait while recording finishes.
                activity.mRecorder.finishRecording();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
    }
}
