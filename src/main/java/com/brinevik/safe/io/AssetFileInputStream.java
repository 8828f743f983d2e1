package com.brinevik.safe.io;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads a file that the app ships in its assets.
 */
public class AssetFileInputStream extends FilterInputStream {

    public AssetFileInputStream(Context context, String assetName) throws IOException {
        super(context.getAssets().open(assetName));
    }
}
