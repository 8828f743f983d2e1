package com.brinevik.mobile.framework.utils;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;

import java.io.File;

public class UriFromFileUtil {

    /** A content Uri for the file, through the app's FileProvider, that other apps may write. */
    public static Uri fromFile(String path) {
        YTBaseApplication app = YTBaseApplication.getInstance();
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(path));
    }
}
