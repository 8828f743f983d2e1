/*
 * Fetches a URL with one shared OkHttp client on OkHttp's own threads and streams the reply body
 * into a file, named after the URL's last path segment, inside the given folder. Each outcome ends
 * in a toast through HToast, which posts to the main thread, so these callbacks may run off it. A
 * failed request, a non-2xx reply, a missing body and a write error all show the same failure
 * toast, and a write error also deletes the partly written file.
 */
package com.dravator.basic.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background and tells the user where each one was saved or that it failed.
 */
public class DownloadUtil {

    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    /** Saves the file at the URL into the folder, under the URL's last path segment. */
    public void download(String url, String folder) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HToast.showToast("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    HToast.showToast("下载失败");
                    return;
                }
                // The name is the URL's last path segment: for a URL ending in /files/a.pdf and
                // the folder /sdcard/Download the file is /sdcard/Download/a.pdf.
                File file = new File(folder, call.request().url().pathSegments().get(call.request().url().pathSize() - 1));
                // Creates the folder and its parents when missing; the result is not checked, so a
                // folder that cannot be made shows up as an IOException when the output stream
                // opens, and that is caught below.
                file.getParentFile().mkdirs();
                // Both streams close when the block ends, on success and on failure alike.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // Removes what was written so far, so a broken download is not left behind
                    // under the expected name.
                    file.delete();
                    HToast.showToast("下载失败");
                    return;
                }
                HToast.showToast("已保存到 " + file.getPath());
            }
        });
    }
}
