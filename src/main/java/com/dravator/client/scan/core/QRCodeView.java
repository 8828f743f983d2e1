package com.dravator.client.scan.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A camera preview that reads codes from its frames: each frame goes to decode(), and the first
 * code read goes to the delegate. A picked image is read with decodeBitmap (QrImageDecodeTask).
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface QRCodeScanDelegate {
        /** A code's text, or "" when an image held none. */
        void onScanResult(String result);
    }

    public CameraPreview cameraPreview;
    public QRCodeScanDelegate delegate;
    public AsyncTask decodeTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraPreview = new CameraPreview(context);
        addView(cameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(QRCodeScanDelegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera and shows its preview; frames are read until a code is found. */
    public void startCamera() {
        if (cameraPreview.camera != null) {
            return;
        }
        Camera camera = Camera.open();
        if (camera != null) {
            cameraPreview.setCamera(camera);
            camera.setPreviewCallback(this);
        }
    }

    public void stopCamera() {
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        cameraPreview.stopCameraPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = decode(data, size.width, size.height);
        if (result != null && !result.isEmpty() && delegate != null) {
            camera.setPreviewCallback(null);
            delegate.onScanResult(result);
        }
    }

    /** The text of a code in a preview frame (NV21), or null when it holds none. */
    protected abstract String decode(byte[] data, int width, int height);

    /** The text of a code in an image, or null when it holds none. */
    public abstract String decodeBitmap(android.graphics.Bitmap bitmap);
}
