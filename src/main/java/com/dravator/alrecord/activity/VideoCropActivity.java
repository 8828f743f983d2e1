/*
 * Shows the video from the video_path extra as one row of eight frames taken at even steps along
 * it, with the crop_mode extra printed as text and a back button that closes the screen.
 */
package com.dravator.alrecord.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.dravator.alrecord.R;
import com.dravator.alrecord.adapter.VideoTrimAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The picked video to crop (route /al/VideoCropActivity; extras video_path and crop_mode): its
 * frames along a strip and the crop mode.
 */
public class VideoCropActivity extends Activity {

    private static final int THUMBNAILS = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        String path = getIntent().getStringExtra("video_path");
        Object mode = getIntent().getSerializableExtra("crop_mode");
        ((TextView) findViewById(R.id.tv_crop_mode)).setText(String.valueOf(mode));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        GridView strip = findViewById(R.id.gv_thumbnails);
        // One column per frame puts all thumbnails in one row.
        strip.setNumColumns(THUMBNAILS);
        strip.setAdapter(new VideoTrimAdapter(this, thumbnails(path)));
    }

    /** Frames spread evenly over the video. */
    private static ArrayList<SoftReference<Bitmap>> thumbnails(String path) {
        ArrayList<SoftReference<Bitmap>> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds and getFrameAtTime takes microseconds. For a
            // 10,000 ms video frames fall at 0, 1.25 s and on to 8.75 s; with no duration every
            // frame is taken at 0.
            long durationUs = length == null ? 0 : Long.parseLong(length) * 1000;
            for (int i = 0; i < THUMBNAILS; i++) {
                frames.add(new SoftReference<>(retriever.getFrameAtTime(durationUs * i / THUMBNAILS)));
            }
        } catch (RuntimeException e) {
            // A path the retriever rejects or a duration that does not parse leaves an empty strip
            // rather than partial frames.
            frames.clear();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        return frames;
    }
}
