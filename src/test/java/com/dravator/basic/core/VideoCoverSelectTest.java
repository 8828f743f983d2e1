/*
 * Robolectric tests, with native graphics, of the video cover picker reached through its ARouter
 * route. One test gives a shadow video a duration and a frame, then saves and reads the activity's
 * result. The other opens the picker with an empty path and tries to save. open builds the
 * activity from the Intent that ARouter started, so extras arrive as they would in the app.
 */
package com.dravator.basic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.alibaba.android.arouter.launcher.ARouter;
import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.core.activity.VideoCoverSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

/**
 * The cover picker, opened by its route with a video: saving returns the cover as base64 and as a
 * file.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCoverSelectTest {

    /**
     * Never fetched; ShadowMediaMetadataRetriever keys its fake metadata and frames by this
     * string, so the path handed to the activity must match it exactly.
     */
    private static final String VIDEO = "http://127.0.0.1:18931/portal/data/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ARouter only records a started Intent under Robolectric; the activity is then built from
     * that Intent and taken through setup.
     */
    private Activity open(String path) throws Exception {
        ARouter.getInstance().build("/core/activity/VideoCoverSelectActivity").withString("extra_video_path", path).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoCoverSelectActivity.class, started).setup().get();
    }

    @Test
    public void savedCoverComesBackAsBase64AndFile() throws Exception {
        DataSource source = DataSource.toDataSource(VIDEO, new HashMap<>());
        // Duration 8000 ms and a 1280×720 blue frame at time 0 are what the retriever hands the
        // picker.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        Activity activity = open(VIDEO);
        // Saving is attempted only once the loading overlay is hidden, after the frame has been
        // taken.
        Waits.until(() -> activity.findViewById(R.id.ll_loading_overlay).getVisibility() != android.view.View.VISIBLE);

        activity.findViewById(R.id.tv_save).performClick();
        // The result is set before finish, so waiting for isFinishing makes the result code and
        // Intent readable.
        Waits.until(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The cover must come back as a JPEG data URI of the base64 data.
        assertTrue(result.getStringExtra("result_cover_base64").startsWith("data:image/jpeg;base64,/9j/"));
        assertTrue(new File(result.getStringExtra("result_cover_path")).length() > 0);
    }

    @Test
    public void emptyPathOrNoFrameIsToldAndNothingReturns() throws Exception {
        Activity empty = open("");
        // An empty path is rejected during setup with a toast.
        assertEquals("路径为空", ShadowToast.getTextOfLatestToast());

        empty.findViewById(R.id.tv_save).performClick();
        // Runs the posted work of the save click before the toast and the finishing state are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未获取到封面", ShadowToast.getTextOfLatestToast());
        // With no cover the picker stays open and sets no result.
        assertFalse(empty.isFinishing());
    }
}
