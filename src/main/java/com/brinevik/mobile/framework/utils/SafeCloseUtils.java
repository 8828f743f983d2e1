package com.brinevik.mobile.framework.utils;

import java.io.Closeable;
import java.io.IOException;

public class SafeCloseUtils {

    /** Closes the stream, if any; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
