/*
 * Encodes content as a QR BitMatrix of exactly width by height, copies it pixel by pixel into an
 * ARGB_8888 bitmap, and, when a logo is given, draws it as a square in the centre. Returns null
 * when zxing cannot encode the content.
 */
package com.dravator.client.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.dravator.basic.common.service.ScanService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR codes with zxing (route /scan/ScanService).
 */
public class ScanServiceImpl implements ScanService {

    /**
     * No setup is needed, since a new writer is created on each call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public Bitmap build(Context context, String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone, narrower than zxing's default of four, so more of the bitmap
        // goes to the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // matrix.get takes (x, y), while the pixel array is row-major with a stride of
                // width, hence y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        code.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo covers a fifth of the code; error correction H keeps it readable.
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(code).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return code;
    }
}
