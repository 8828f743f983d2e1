/*
 * A SurfaceView that holds a Camera once setCamera hands it over. setCamera starts the preview at
 * once, and surfaceCreated starts it again if it is not running. stopCameraPreview releases the
 * camera and drops the reference, so a new Camera must be set before the next preview.
 */
package com.dravator.client.scan.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows a camera's preview and drives its torch.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;
    public final CameraConfigurationManager cameraConfigManager = new CameraConfigurationManager();
    /**
     * Set only after startPreview returns; a failed start or stopCameraPreview clears it.
     */
    private boolean previewing;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        startCameraPreview();
    }

    private void startCameraPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            previewing = false;
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frame arrives for a released
            // camera. A released Camera must not be used again, hence the null.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** True when the camera has a torch. */
    public boolean isFlashAvailable() {
        if (camera == null) {
            return false;
        }
        // getSupportedFlashModes returns null when the camera has no flash setting, hence the null
        // check.
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null && !previewing) {
            startCameraPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Camera settings: the torch. */
    public static class CameraConfigurationManager {

        public void setFlashlight(Camera camera, boolean on) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
