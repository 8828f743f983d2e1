package com.dravator.basic.dao.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images that a site may change without a new app version, by file name, from the app's dynamic
 * images (assets/dynamic); an image the app lacks leaves the view empty.
 */
public class DynamicUtil {

    public static void loadImage(ImageView view, String fileName) {
        try (InputStream in = view.getContext().getAssets().open("dynamic/" + fileName)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            view.setImageDrawable(null);
        }
    }
}
