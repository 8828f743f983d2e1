/*
 * Tests RecordVideoActivity as opened through its route. Shadow back and front cameras, registered
 * storage space and granted permissions are set up before navigation, and the activity is built
 * from the intent that navigation started. The tests press the record button, toggle the torch and
 * the camera, and pick filters. They read the recorder's and the activity's private fields by
 * reflection. Holds and waits advance the main looper's clock, except for one real pause and the
 * polling in Waits.until.
 */
package com.dravator.alrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Screens;
import com.branotor.cn.Waits;
import com.dravator.alrecord.activity.RecordVideoActivity;
import com.dravator.basic.common.widget.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The short-video recorder, opened by its route, on the recorder SDK's stand-in.
 */
@RunWith(AppTestRunner.class)
public class RecordVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecordVideoActivity screen;

    @Before
    public void openRecorder() {
        // Camera 0 faces back and camera 1 faces front, so switching cameras has both to choose
        // from.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Registers the same block count as total, free and available for the external storage
        // root, so a space query on it reports room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Navigation starts an activity through the application. That intent is then taken and
        // used to build RecordVideoActivity, so it carries whatever the route puts in.
        ARouter.getInstance().build("/al/RecordAudioActivity").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(RecordVideoActivity.class, started).setup().get();
        // One second of looper time lets the start-up work posted during setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Holds the record button for the given time. */
    private void hold(long millis) {
        // Both events use coordinates 0,0 on the button.
        View button = screen.findViewById(R.id.iv_record_video);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The UP time is read after idling, so it equals the press time plus millis.
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera the recorder has open. */
    private Camera camera() {
        try {
            // camera is a private field of the runtime class of mRecorder, read from that
            // instance.
            Field camera = screen.mRecorder.getClass().getDeclaredField("camera");
            camera.setAccessible(true);
            return (Camera) camera.get(screen.mRecorder);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a private field of RecordVideoActivity from the current screen.
     */
    private Object field(String name) throws ReflectiveOperationException {
        Field field = RecordVideoActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** Without a licence a press of the record button keeps no clip: the SDK's error reaches the screen, and Next merges no file. */
    @Test
    public void recordingEndsInTheSdkErrorWithoutLicence() throws Exception {
        hold(3000);
        // tempIsComplete is true, so the recording is treated as finished even though no part was
        // kept.
        assertEquals(0, screen.mRecorder.getClipManager().getPartCount());
        assertEquals(true, field("tempIsComplete"));

        // Runs AsyncTask work inline on the calling thread, so the merge started by Next finishes
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field("videoPath"));
        // The folder in FileUtil.videoPath must contain no files.
        assertEquals(0, new File(FileUtil.videoPath).list().length);
    }

    @Test
    public void torchWorksOnTheBackCameraAndComesBackAfterSwitching() throws Exception {
        Camera camera = camera();
        screen.findViewById(R.id.tv_switch_light_icon).performClick();
        // The first tap on the light switch puts the back camera into torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        screen.findViewById(R.id.tv_camera).performClick();
        // The camera is read again after the switch.
        Camera frontCamera = camera();
        screen.findViewById(R.id.tv_switch_light_icon).performClick();
        // On the front camera the same tap must not turn the torch on.
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(frontCamera.getParameters().getFlashMode()));

        // This pause is wall-clock time, not looper time.
        Thread.sleep(250);
        screen.findViewById(R.id.tv_camera).performClick();
        // After switching back, the back camera is in torch mode again.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    /**
     * Opens the dialog fragment tagged "filter" and waits until 暖阳 is listed. Screens.withText
     * throws AssertionError while the text is absent, which the wait treats as not yet.
     */
    private View filterDialog() throws Exception {
        screen.findViewById(R.id.tv_filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dialog = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("filter")).getDialog().getWindow().getDecorView();
        Waits.until(() -> {
            try {
                Screens.withText(dialog, "暖阳");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        return dialog;
    }

    @Test
    public void chosenFilterIsMarkedWhenTheDialogOpensAgain() throws Exception {
        // Waits until the warm filter's icon file exists in the external cache before the list is
        // opened.
        Waits.until(() -> new File(app.getExternalCacheDir(), "filter/warm/icon.png").exists());
        View dialog = filterDialog();
        // This lookup only asserts that the 无效果 entry is listed.
        Screens.withText(dialog, "无效果");
        ((View) Screens.withText(dialog, "暖阳").getParent()).performClick();
        ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("filter")).dismiss();
        // Idling lets the dismissal complete before the dialog is opened again.
        shadowOf(Looper.getMainLooper()).idle();

        View again = filterDialog();
        // The clicked row's image view must be selected in the newly opened dialog.
        assertTrue(((View) Screens.withText(again, "暖阳").getParent()).findViewById(R.id.resource_image_view).isSelected());
    }
}
