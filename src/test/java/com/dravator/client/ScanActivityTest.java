/*
 * Runs the QR scan activity under Robolectric with native graphics, so Bitmaps hold real pixels
 * the decoder can read. Code images made by ScanServiceImpl.build are fed in two ways: as a PNG
 * returned for the album pick Intent, or as a camera preview frame pushed through the camera
 * shadow's callback. A decoded code finishes the activity with RESULT_OK and the text in the
 * scanResult extra. An image without a code shows a toast and leaves the screen open.
 */
package com.dravator.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.client.scan.ZXingView;
import com.dravator.client.scan.ScanServiceImpl;
import com.dravator.client.ui.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The QR scanner screen: a code seen by the camera or found in a picked image is the result.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ScanActivity open() {
        // Both permissions are granted before the activity is built, so it can use the camera and
        // album without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Uri picture(Bitmap bitmap) throws Exception {
        // Each call overwrites the same cache file; the returned file Uri is what the pick result
        // carries.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Taps the album icon, checks that it asked for ACTION_PICK, and answers that request with
     * RESULT_OK and the image Uri as data.
     */
    private static void pick(ScanActivity activity, Uri image) {
        activity.findViewById(R.id.openAlbumIv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void pickedImageWithCodeIsTheResultAndWithoutOneScanningGoesOn() throws Exception {
        ScanActivity activity = open();
        // An all-white 200×200 image holds no code, so the screen should toast and keep scanning.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(activity, picture(blank));
        Waits.until(() -> "未识别到二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // build encodes the text as a 300×300 code image, which is then saved and picked like a
        // photo.
        pick(activity, picture(new ScanServiceImpl().build(app, "https://news.example/s/9", 300, 300, null)));
        Waits.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://news.example/s/9", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void cameraFrameWithCodeIsTheResult() {
        ScanActivity activity = open();
        ZXingView scanView = activity.findViewById(R.id.scanView);
        // The camera the view opened; its preview size sets the frame's dimensions.
        Camera camera = scanView.cameraPreview.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square whose side equals the preview height, so it fits in the frame's
        // left part.
        Bitmap code = new ScanServiceImpl().build(app, "frame-code-7", size.height, size.height, null);
        // A YUV 4:2:0 frame is width×height luminance bytes followed by half as many chroma bytes;
        // for example, 640×480 gives 307200 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xff everywhere makes the area outside the code bright.
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                // Only the luminance plane is written: each code pixel's red channel, black or
                // white, becomes the brightness at row y, column x, with rows spaced by the frame
                // width.
                frame[y * size.width + x] = (byte) (Color.red(code.getPixel(x, y)));
            }
        }
        // The asserts follow with no waiting, so the frame is decoded and the result set within
        // this call.
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(activity.isFinishing());
        assertEquals("frame-code-7", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }
}
