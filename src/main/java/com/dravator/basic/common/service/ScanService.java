package com.dravator.basic.common.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * QR codes: makes the image of a code.
 */
public interface ScanService extends IProvider {

    /** A width x height QR code of the content, with the logo (if any) in its middle. */
    Bitmap build(Context context, String content, int width, int height, Bitmap logo);
}
