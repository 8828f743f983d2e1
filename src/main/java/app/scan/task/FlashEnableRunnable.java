/*
 * Reads the view's camera preview only when run, then asks its config manager to switch the
 * camera's torch on, skipping that call when the preview reports no flash.
 */
package app.scan.task;

import com.dravator.client.scan.ZXingView;
import com.dravator.client.scan.core.CameraPreview;

/**
 * Turns the scanner's torch on, when its camera has one.
 */
public class FlashEnableRunnable implements Runnable {

    private final ZXingView scanView;

    public FlashEnableRunnable(ZXingView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        CameraPreview preview = scanView.cameraPreview;
        if (preview.isFlashAvailable()) {
            preview.cameraConfigManager.setFlashlight(preview.camera, true);
        }
    }
}
