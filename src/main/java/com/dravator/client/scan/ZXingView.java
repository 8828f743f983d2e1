/*
 * Implements QRCodeView's two decoders on one zxing QRCodeReader path. Camera frames are wrapped
 * as YUV luminance over the full frame, and picked images as RGB luminance. Both go through a
 * HybridBinarizer in read(), and any read failure gives null.
 */
package com.dravator.client.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.dravator.client.scan.core.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads QR codes with zxing.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame and reverseHorizontal is false, so only the luminance
        // plane at the start of data is read; width and height must match the preview size.
        return read(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    @Override
    public String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return read(new RGBLuminanceSource(width, height, pixels));
    }

    private static String read(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        }
    }
}
